/*
 * Downloads a PGN file from a URL on a background thread and hands its text to the owning PgnView.
 * setURLAndMethod must be called first to set the address and the decoding: plain text, a zip
 * archive read from its first entry, or gzip. startThread then runs run, which can first check the
 * server's modification time, picks one of the three loaders, reports progress through
 * setBytesDownloaded and ends with processPgnFile. The last-modified time of each load is kept so
 * that a later checked start can skip an unchanged file.
 */
package lorviza.chess.pgnview;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PgnFileLoader implements Runnable {

    /**
     * Text of the last successful load; a failed load leaves the earlier value, which run still
     * passes on.
     */
    private String pgnFileData;
    private URL m_urlLocation;
    private PgnView m_parent;
    private int zipMethod;

    /**
     * Set when a load starts and cleared when run ends, so null means no load is running.
     */
    private Thread loadThread = null;
    /**
     * Server modification time recorded at the last load, which existsNewer compares against.
     */
    private long lastModified;

    private boolean checkModification;

    public PgnFileLoader(PgnView parent) {
        // initialize the class
        this.m_parent = parent;
    }

    /**
     * -1 picks the method from the file name. Other values are used as given: 1 means zip, 2 gzip,
     * and anything else plain text.
     */
    public void setURLAndMethod(URL urlLocation, int zipMethod) {
        m_urlLocation = urlLocation;
        if (zipMethod == -1) {
            //get it from the file extension.
            initZipMethod();
        } else {
            this.zipMethod = zipMethod;
        }
    }

    /**
     * Example: games.PGZ lowercases to games.pgz and gives 1, while games.pgn.gz gives 2.
     */
    private void initZipMethod() {
        String fileName = m_urlLocation.getFile().toLowerCase();
        if (fileName.endsWith(".pgz")) {
            zipMethod = 1;
        } else if (fileName.endsWith(".pgn.gz")) {
            zipMethod = 2;
        } else {
            zipMethod = 0;
        }
    }

    /**
     * True when the server time is later than the recorded one or is unknown (0), and false on any
     * error. Prints the request time in milliseconds between brackets.
     */
    private boolean existsNewer() {
        System.out.print("[");
        boolean result = false;
        try {
            long millis = System.currentTimeMillis();
            long modified;
            URLConnection con = createConnection();
            if ((modified = con.getLastModified()) > lastModified || modified == 0) {
                result = true;
            }
            System.out.print(System.currentTimeMillis() - millis);
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }
        System.out.print("]");
        return result;
    }

    private void loadPgnFile() {
        try {
            URLConnection con = createConnection();
            lastModified = con.getLastModified();
            InputStream is = con.getInputStream();
            pgnFileData = readPgnData(is, con.getContentLength());
            is.close();
        } catch (IOException ex) {
            System.out.println(m_urlLocation + " could not be opened or read");
        } finally {
            // Progress ends at full even when reading failed.
            m_parent.setBytesDownloaded(1.0);
        }
    }

    private void loadPgzFile() {
        try {
            URLConnection con = createConnection();
            lastModified = con.getLastModified();
            InputStream is = con.getInputStream();
            ZipInputStream zipInputStream = new ZipInputStream(is);
            ZipEntry entry = zipInputStream.getNextEntry();
            if (entry == null) {
                throw new IOException("no file in the archive");
            }
            //assume there is only one file in the archive
            pgnFileData = readPgnData(zipInputStream, entry.getSize());
            zipInputStream.close();
            is.close();
        } catch (IOException ex) {
            System.out.println(m_urlLocation + " could not be opened or read");
        } finally {
            m_parent.setBytesDownloaded(1.0);
        }
    }

    private void loadPgnGzFile() {
        try {
            URLConnection con = createConnection();
            //take the compressed content length and multiply it
            //by 3 as an estimate of the uncompressed size.
            long size = 3 * con.getContentLength();
            
            lastModified = con.getLastModified();

            InputStream is = con.getInputStream();
            GZIPInputStream zipInputStream = new GZIPInputStream(is);
            pgnFileData = readPgnData(zipInputStream, size);
            zipInputStream.close();
            is.close();
        } catch (IOException ex) {
            System.out.println(m_urlLocation + " could not be opened or read");
        } finally {
            m_parent.setBytesDownloaded(1.0);
        }
    }

    /**
     * Caching is turned off so that each check and reload reaches the server.
     */
    private URLConnection createConnection() throws IOException {
        URLConnection con = m_urlLocation.openConnection();
        con.setUseCaches(false);
        con.connect();
        return con;
    }

    /**
     * Keeps blank lines as line breaks and joins every other line with a space, so each run of
     * text between blank lines becomes a single line. Progress is measured in characters, without
     * line terminators, over contentLength.
     */
    private String readPgnData(InputStream is, long contentLength)
            throws IOException {
        DataInputStream dis = new DataInputStream(new BufferedInputStream(is,
                2048));
        int bytesRead = 0;

        StringBuffer fileData = new StringBuffer(1500);
        String newLine = dis.readLine();
        while (newLine != null) {
            // count the number of characters we have read from the stream
            bytesRead += newLine.length();
            // let PgnView know how much we've downloaded
            m_parent.setBytesDownloaded(((double) bytesRead / contentLength));
            fileData.append(newLine);
            if (newLine.length() == 0) {
                fileData.append('\n');
            } else {
                fileData.append(' ');
            }
            // go and get the next line of data from the server

            newLine = dis.readLine();
        }
        dis.close();
        return fileData.toString();
    }

    /**
     * With checkModification set and no newer file, it returns without calling the parent.
     * Otherwise it loads and passes the text, possibly null, to processPgnFile.
     */
    public void run() {
        // label this thread for when we are debugging
        Thread t = Thread.currentThread();
        t.setName("FileLoader : " + toString());
        if (checkModification && !existsNewer()) {
            loadThread = null;
            return;
        }
        // tell PgnView we have started downloading data
        m_parent.setBytesDownloaded(0.001);
        // call method to read PGN data from server
        if (zipMethod == 1) {
            loadPgzFile();
        } else if (zipMethod == 2) {
            loadPgnGzFile();
        } else {
            loadPgnFile();
        }
        // finished reading, send the PGN data back to PgnView to process
        m_parent.processPgnFile(pgnFileData);
        //mark the thread as finished
        loadThread = null;
    }

    /**
     * Each call starts a new thread, and the flag applies to that run.
     */
    public void startThread(boolean checkModification) {
        this.checkModification = checkModification;
        loadThread = new Thread(this);
        loadThread.start();
    }

    public Thread getLoadThread() {
        return loadThread;
    }

    public String getPgnFileData() {
        return pgnFileData;
    }

    public long getLastModified() {
        return lastModified;
    }
}
