/*
 * Wraps an InputConnection so an optional DeleteGuard can veto deletions that arrive either as an
 * IME deleteSurroundingText request or as a DEL key press; without a guard, every call passes
 * through to the wrapped connection.
 */
package com.talriren.alarmclock.ui.widget;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class MaskableInputConnection extends InputConnectionWrapper {

    private DeleteGuard deleteGuard;

    public MaskableInputConnection(InputConnection target, boolean mutable) {
        super(target, mutable);
    }

    public void setDeleteGuard(DeleteGuard guard) {
        this.deleteGuard = guard;
    }

    @Override
    public boolean deleteSurroundingText(int before, int after) {
        if (deleteGuard != null && deleteGuard.shouldBlockDelete()) {
            // Returning true reports the call as handled while dropping the deletion.
            return true;
        }
        return super.deleteSurroundingText(before, after);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // Only key-down is checked; the matching key-up still reaches the target.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            if (deleteGuard != null && deleteGuard.shouldBlockDelete()) {
                return true;
            }
        }

        return super.sendKeyEvent(event);
    }

    /**
     * The guard is asked on every delete attempt, so its answer may change between events.
     */
    public interface DeleteGuard {
        boolean shouldBlockDelete();
    }
}
