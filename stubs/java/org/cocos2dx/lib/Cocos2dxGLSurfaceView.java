package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

/**
 * Stand-in for the engine's GL view: holds the game's text field and hands keys to the native
 * side. No renderer is set, so nothing is drawn.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private final Cocos2dxEditText editText;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        editText = new Cocos2dxEditText(context);
        setFocusableInTouchMode(true);
    }

    public Cocos2dxEditText getCocos2dxEditText() {
        return editText;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return nativeKeyDown(keyCode);
    }

    private static native boolean nativeKeyDown(int keyCode);
}
