/*
 * Declares one varargs method through which untyped results are handed back.
 */
package com.evvotra.tezportcustomer.directionhelpers;

public interface TaskLoadedCallback {
    void onTaskDone(Object... values);
}
