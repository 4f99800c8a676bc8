/*
 * Action whose run does nothing, for callers that need an Action but have no work.
 */
package cn.aldenix.taxtongapp.callback.impl;

import cn.aldenix.taxtongapp.callback.Action;

public class EmptyAction implements Action {

    @Override
    public void run() {

    }
}
