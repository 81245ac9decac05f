package com.brinetor.dragonb.platform.qihoo360;

import android.app.Activity;

/**
 * The game's activity. On a phone it hosts the game engine, which is not part of this project.
 */
public class Qihoo360Activity extends Activity {
}
