package app.base;

import android.app.Application;

/**
 * The Application every game of this kind extends; ZhiyuApplication adds attribution to it.
 */
public class BaseApplication extends Application {
}
