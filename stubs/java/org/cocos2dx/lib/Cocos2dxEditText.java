package org.cocos2dx.lib;

import android.content.Context;
import android.widget.EditText;

/** Stand-in for the engine's text field that receives the game's keyboard input. */
public class Cocos2dxEditText extends EditText {
    public Cocos2dxEditText(Context context) {
        super(context);
    }
}
