package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the engine's activity: keeps the current activity for getContext() and shows the
 * view that onCreateView() builds, with its text field, as the content.
 */
public class Cocos2dxActivity extends Activity {
    private static Context context;
    private Cocos2dxGLSurfaceView glSurfaceView;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        glSurfaceView = onCreateView();
        FrameLayout frame = new FrameLayout(this);
        frame.addView(glSurfaceView.getCocos2dxEditText());
        frame.addView(glSurfaceView);
        setContentView(frame);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    public void hideVirtualButton() {
        getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
