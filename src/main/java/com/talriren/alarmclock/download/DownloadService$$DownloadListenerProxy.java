/*
 * Forwards Aria download scheduler callbacks to a DownloadService, each callback going to the
 * matching handle method. setListener must be called first to bind the target service. Each
 * callback then checks an optional per-callback key filter before passing the task on.
 */
package com.talriren.alarmclock.download;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 代理类，将Aria的下载回调分发给DownloadService
 */
public final class DownloadService$$DownloadListenerProxy extends
    AbsSchedulerListener<DownloadTask, AbsNormalEntity> {  private Map<String, Set<String>> keyMapping = new HashMap<>();  private DownloadService obj;  @Override public void setListener(Object obj) {
    // The cast is unconditional, so the registered listener object must be a DownloadService.
    this.obj = (DownloadService) obj;
  }    @Override public void onTaskCancel(DownloadTask task) {
    // keyMapping is only read here, never filled. A missing entry therefore means no filter, and
    // every task is forwarded. A present set forwards only the tasks whose key it contains.
    Set<String> keys = keyMapping.get("onTaskCancel");
    if (keys == null || keys.contains(task.getKey())) {
      obj.handleCancel(task);
    }
  }  @Override public void onTaskComplete(DownloadTask task) {
    Set<String> keys = keyMapping.get("onTaskComplete");
    if (keys == null || keys.contains(task.getKey())) {
      obj.handleComplete(task);
    }
  }  @Override public void onTaskFail(DownloadTask task) {
    Set<String> keys = keyMapping.get("onTaskFail");
    if (keys == null || keys.contains(task.getKey())) {
      obj.handleFail(task);
    }
  }  @Override public void onTaskRunning(DownloadTask task) {
    Set<String> keys = keyMapping.get("onTaskRunning");
    if (keys == null || keys.contains(task.getKey())) {
      obj.handleRunning(task);
    }
  }  @Override public void onTaskStart(DownloadTask task) {
    Set<String> keys = keyMapping.get("onTaskStart");
    if (keys == null || keys.contains(task.getKey())) {
      obj.handleStart(task);
    }
  }  @Override public void onTaskStop(DownloadTask task) {
    Set<String> keys = keyMapping.get("onTaskStop");
    if (keys == null || keys.contains(task.getKey())) {
      obj.handleStop(task);
    }
  } }
