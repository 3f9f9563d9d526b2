package lorviza.chess.pgnview;

import java.applet.Applet;
import java.awt.Color;

/**
 * Settings read once from applet parameters, with the defaults shown.
 */
public class PgnConfig {

    boolean followMouse;
    boolean showRect;
    boolean gotoEndOnFileLoad;
    int zipMethod;

    Color bgcolor;
    Color fgcolor;
    Color txtcolor;
    Color topcolor;

    //event background and foreground color
    Color eventbg, eventfg;

    int reloadTime;
    int pieceSize;

    boolean alwaysTryToRefresh;
    //reload always, no matter if it was modified
    boolean reloadAlways;

    boolean hideRefresh;

    String gui;

    /**
     * Periodic reload and the refresh control apply only when processor is 2.
     */
    public PgnConfig(Applet applet, int processor) {
        // follow mouse
        followMouse = AppletUtils.getBooleanParameter(applet, "followmouse", true);
        // show border rectangle after move
        showRect = AppletUtils.getBooleanParameter(applet, "showrect", true);
        //auto scroll to end of game when loaded
        gotoEndOnFileLoad = AppletUtils.getBooleanParameter(applet, "gotoEnd", false);
        // zipMethod: if its set to -1 it will get it from file extension in PgnFileLoader
        zipMethod = AppletUtils.getIntParameter(applet, "zipmethod", -1, 10);
        //background color
        bgcolor = AppletUtils.getColorParameter(applet, "bgcolor", 0xcccccc);
        //foreground color
        fgcolor = AppletUtils.getColorParameter(applet, "fgcolor", 0x000000);
        //square size
        pieceSize = AppletUtils.getIntParameter(applet, "squaresize", 32, 10);
        //reload time in millis
        reloadTime = 1000 * AppletUtils.getIntParameter(applet, "reloadtime", 0, 10);
        //use periodic reload only for processor type 2
        if (processor != 2) {
            reloadTime = 0;
        }
        //text color of event/site etc info
        txtcolor = AppletUtils.getColorParameter(applet, "txtcolor", 0xffffe6);
        //top panel color (event and site) -- this is for both
        topcolor = AppletUtils.getColorParameter(applet, "topcolor", 0x3B3C4E);

        // eventbg and eventfg stay null when the parameter is absent, so callers can tell unset
        // from set.
        if (applet.getParameter("eventbg") != null) {
            eventbg = AppletUtils.getColorParameter(applet, "eventbg", 0x3B3C4E);
        }
        if (applet.getParameter("eventfg") != null) {
            eventfg = AppletUtils.getColorParameter(applet, "eventfg", 0x3B3C4E);
        }

        //if it should always try to refresh
        alwaysTryToRefresh = AppletUtils.getBooleanParameter(applet, "alwaystry", false);

        reloadAlways = AppletUtils.getBooleanParameter(applet, "alwaysreload", false);

        // Same parameter as reloadAlways, read as text: the value "never" hides the refresh
        // control.
        hideRefresh =
                AppletUtils.getStringParameter(applet, "alwaysreload", "no").equals("never") ||
                        (processor != 2);

        gui = AppletUtils.getStringParameter(applet, "gui", "new");
    }
}
