package app;

import sama.framework.app.Application;
import sama.framework.app.Screen;

import unnamed.IntroScreen;

/**
 * Creates the shared IntroScreen once, before the splash screen is returned; other screens reach
 * it through sharedContext.
 */
public class BookApp
extends Application {

	public static IntroScreen sharedContext;	
	
	public Screen getPortlet() {
		if(sharedContext == null){
			sharedContext = new IntroScreen();
		}
		return new SplashScreen();
	}
}
