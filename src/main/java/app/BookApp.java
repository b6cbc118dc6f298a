package app;

import sama.framework.app.Application;
import sama.framework.app.Screen;

import unnamed.IntroScreen;

/**
 * Creates the shared IntroScreen once, before the splash screen is returned; other screens reach
 * it through tgu.
 */
public class BookApp
extends Application {

	public static IntroScreen tgu;	
	
	public Screen getPortlet() {
		if(tgu == null){
			tgu = new IntroScreen();
		}
		return new SplashScreen();
	}
}
