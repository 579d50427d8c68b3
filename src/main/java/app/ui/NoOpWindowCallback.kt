/*
 * Implements every Window.Callback method as a no-op. Dispatch and menu methods return false to
 * report that nothing was handled, factory methods return null so nothing is supplied, and
 * notifications are ignored.
 */
package app.ui

import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent

/**
 * 空实现的 [Window.Callback]：不处理任何事件，返回 false 或 null。
 */
class NoOpWindowCallback : Window.Callback {
    /**
     * Returning false reports the key event as not consumed, so the window keeps processing it.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean = false
    override fun dispatchKeyShortcutEvent(event: KeyEvent?): Boolean = false
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean = false
    override fun dispatchTrackballEvent(event: MotionEvent?): Boolean = false
    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean = false
    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean = false
    /**
     * Returning null lets the window use its default panel view.
     */
    override fun onCreatePanelView(featureId: Int): View? = null
    /**
     * Returning false means the panel menu is not shown.
     */
    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean = false
    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean = false
    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean = false
    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean = false
    override fun onWindowAttributesChanged(params: WindowManager.LayoutParams?) = Unit
    override fun onContentChanged() = Unit
    override fun onWindowFocusChanged(hasFocus: Boolean) = Unit
    override fun onAttachedToWindow() = Unit
    override fun onDetachedFromWindow() = Unit
    override fun onPanelClosed(featureId: Int, menu: Menu) = Unit
    override fun onSearchRequested(): Boolean = false
    /**
     * Both overloads return null, which leaves presenting the action mode to the system.
     */
    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? = null
    override fun onWindowStartingActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? = null
    override fun onActionModeStarted(mode: ActionMode?) = Unit
    override fun onActionModeFinished(mode: ActionMode?) = Unit
    override fun onSearchRequested(event: SearchEvent?): Boolean = false
}
