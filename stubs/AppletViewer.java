/*
 * A stand-in for a browser's applet host (its Java plug-in), which can't be had here.
 * It reads a page, creates the applet of its <applet> tag with the tag's <param>s and the
 * page's own address as document and code base, and shows it in a window.
 *
 *   java -cp target/classes stubs/AppletViewer.java PAGE
 *
 * PAGE is a path to an HTML page or an http:// address of one. showDocument prints
 * "showDocument URL TARGET" in place of opening that window; showStatus writes to the line
 * under the applet.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("removal")
public class AppletViewer implements AppletStub, AppletContext {
    private static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    private final URL page;
    private final Map<String, String> params = new HashMap<>();
    private final Label status = new Label();

    public static void main(String[] args) throws Exception {
        URL page = args[0].contains("://") ? new URL(args[0]) : new File(args[0]).getAbsoluteFile().toURI().toURL();
        new AppletViewer(page).show();
    }

    AppletViewer(URL page) {
        this.page = page;
    }

    private static Map<String, String> attributes(String text) {
        Map<String, String> map = new HashMap<>();
        Matcher m = ATTRIBUTE.matcher(text);
        while (m.find()) {
            String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            map.put(m.group(1).toLowerCase(), value);
        }
        return map;
    }

    private void show() throws Exception {
        String html;
        try (InputStream in = page.openStream()) {
            html = new String(in.readAllBytes(), "ISO-8859-1");
        }
        Matcher tag = APPLET.matcher(html);
        if (!tag.find()) {
            throw new IllegalArgumentException("no <applet> tag in " + page);
        }
        Map<String, String> attrs = attributes(tag.group(1));
        Matcher param = PARAM.matcher(tag.group(2));
        while (param.find()) {
            Map<String, String> p = attributes(param.group(1));
            params.put(p.get("name").toLowerCase(), p.get("value"));
        }
        String code = attrs.get("code").replaceAll("\\.class$", "");
        Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        applet.setPreferredSize(new Dimension(Integer.parseInt(attrs.get("width")),
                Integer.parseInt(attrs.get("height"))));

        Frame frame = new Frame("Applet Viewer: " + code);
        frame.add(applet, BorderLayout.CENTER);
        frame.add(status, BorderLayout.SOUTH);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        frame.pack();
        applet.setVisible(false);
        frame.setVisible(true);
        applet.init();
        applet.setVisible(true);
        frame.validate();
        applet.start();
    }

    // AppletStub

    public boolean isActive() {
        // Always true here, whereas a real host reports the applet as active only between start
        // and stop.
        return true;
    }

    public URL getDocumentBase() {
        return page;
    }

    public URL getCodeBase() {
        // Gives the page's own address, whereas a browser gives the codebase attribute or else the
        // page's directory.
        return page;
    }

    public String getParameter(String name) {
        return params.get(name.toLowerCase());
    }

    public AppletContext getAppletContext() {
        return this;
    }

    /**
     * Resize requests from the applet are ignored here, whereas a browser host may resize it.
     */
    public void appletResize(int width, int height) {
    }

    // AppletContext

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public void showStatus(String text) {
        status.setText(text);
    }

    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    public void showDocument(URL url, String target) {
        System.out.println("showDocument " + url + " " + target);
    }

    public AudioClip getAudioClip(URL url) {
        // Always null here, unlike a real host, which loads the clip.
        return null;
    }

    public Applet getApplet(String name) {
        // Always null, even for an applet on this page, unlike a browser, which finds it by name.
        return null;
    }

    public Enumeration<Applet> getApplets() {
        // Null rather than an enumeration of the page's applets, so callers that iterate it fail.
        return null;
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return null;
    }
}
