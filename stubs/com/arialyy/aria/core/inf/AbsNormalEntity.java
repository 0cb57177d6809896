// Stand-in for the Aria download library (com.arialyy.aria): the record type of a task, used by
// the project only as a type argument.
package com.arialyy.aria.core.inf;

public abstract class AbsNormalEntity {
}
