package quitaboutpreferenceshandler;

import java.awt.Desktop;

/**
 * Connects the About, Preferences and Quit items of the macOS application menu to the handlers
 * of the subclass. A quit goes ahead only if handleQuitRequest ends the program itself.
 */
public abstract class QuitAboutPreferencesHandler {

	public QuitAboutPreferencesHandler() {
		Desktop desktop = Desktop.getDesktop();
		desktop.setAboutHandler(event -> handleAboutRequest());
		desktop.setPreferencesHandler(event -> handlePreferencesRequest());
		desktop.setQuitHandler((event, response) -> {
			handleQuitRequest();
			response.cancelQuit();
		});
	}

	public abstract void handleAboutRequest();

	public abstract void handlePreferencesRequest();

	public abstract void handleQuitRequest();
}
