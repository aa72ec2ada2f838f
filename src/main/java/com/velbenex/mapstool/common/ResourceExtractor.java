/*
 * Copies class-path resources, single files or whole folders, out to files on disk, whether the
 * classes run from a jar or from a plain directory. A jar URL is walked entry by entry, and each
 * entry under the requested prefix is written below the target. A file URL is copied with Commons
 * IO. Public methods wrap IOException in RequestException, while a resource absent from the class
 * path raises IllegalStateException. One lazily created shared instance serves all callers and
 * holds no state of its own.
 */
package com.velbenex.mapstool.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;

import com.velbenex.mapstool.descriptor.Region;
import com.velbenex.mapstool.exceptions.RequestException;
import com.velbenex.mapstool.io.BufferingOutputStream;

public final class ResourceExtractor {

    private static final Logger logger;
    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile ResourceExtractor instance;

    static {
        logger = Logger.getLogger(ResourceExtractor.class.getName());
    }

    private ResourceExtractor() {
        // nothing to do
    }

    public static ResourceExtractor getInstance() {
        // The second null check inside the lock stops two threads that both saw null from creating
        // two instances.
        if (instance == null) {
            synchronized (ResourceExtractor.class) {
                if (instance == null) {
                    instance = new ResourceExtractor();
                }
            }
        }
        return instance;
    }

    /**
     * @param region Region descriptor
     * @return samsung directory
     */
    public final File extractFirmware(final Region region) {
    	
        // Each call gets a new directory under tmpDir named after the current time in
        // milliseconds, with the SD2HDD folder placed inside it.
        final File base = new File(AppConstants.tmpDir, Long.toString(System.currentTimeMillis()));
        base.deleteOnExit();
        final File samsung = new File(base, "SD2HDD") ;
        samsung.deleteOnExit();
        try {
        	// The region's toString becomes a path segment, so the region-specific VIM.WSH is
        	// looked up under fw/<region>/.
        	String sd2hddStr="com/velbenex/mapstool/fw/"+region+"/VIM.WSH";

        	// copy the whole SD2HDD folder first, then the region specific VIM.WSH
        	String folder = "com/luxstudio90/mapstool/fw/SD2HDD/";
        	// Class.getResource treats a leading slash as an absolute path from the class-path
        	// root. Without it, the name would be resolved relative to this class's package.
        	if (!folder.startsWith("/")) {
        	    folder = '/' + folder;
        	}
        	final URL dirUrl = getClass().getResource(folder);
        	// A jar URL is copied entry by entry, while a directory on disk is copied as a whole
        	// tree.
        	if (dirUrl != null && dirUrl.getProtocol().equals("jar")) {
        	    copyJarEntries(folder, samsung);
        	} else if (dirUrl != null && dirUrl.getProtocol().equals("file")) {
        	    FileUtils.copyDirectory(FileUtils.toFile(dirUrl), samsung);
        	} else if (dirUrl == null) {
        	    throw new IllegalStateException("Can't find " + folder + ' ' + "on the class path");
        	} else {
        	    throw new IllegalStateException("Don't know how to handle extracting from " + dirUrl);
        	}

        	// This runs after the folder copy, so the region file replaces any WA/VIM.WSH that
        	// came with the shared folder.
        	copyResource(sd2hddStr, new File(samsung, "WA/VIM.WSH"));
            return samsung;
        } catch (IOException e) {
            // Only IOException is wrapped here; IllegalStateException for a missing or unsupported
            // resource passes through unchanged.
            throw new RequestException(e.getMessage(), e);
        }
    }

    /**
     * Same as the four-argument form, with deleteOnExit set to true.
     */
    public final File loadResource(final String folder, final File directory, final String resource) {
        return loadResource(folder, directory, resource, true);
    }

    /**
     * @param folder      Folder where resources might be located (JAR)
     * @param directory   Directory the resource is extracted to, the temporary directory if null
     * @param resource    Resource name to be extracted
     * @param deleteOnExit whether the extracted file is deleted on exit
     * @return extracted resource file
     */
    public final File loadResource(final String folder, final File directory, final String resource,
                                   final boolean deleteOnExit) {
        try {
            // A null directory means the shared temporary directory. For example, folder
            // "com/velbenex/mapstool/snd/" and resource ".beep.aiff" end up as tmpDir/.beep.aiff.
            final File dir = directory == null ? new File(AppConstants.tmpDir) : directory;

            final File rsc = new File(dir, resource);
            // An existing regular file of that name is returned as is. Its content is not compared
            // with the resource, and its delete-on-exit setting is left alone, so repeated calls
            // after the first extraction do no copying.
            if (rsc.exists() && rsc.isFile()) {
                logger.log(Level.CONFIG, "Reusing {0}", rsc.getName());
                return rsc;
            }

            copyResource(folder + resource, rsc);
            // The exists check registers deletion only for a file the copy actually produced.
            if (rsc.exists() && deleteOnExit) {
                rsc.deleteOnExit();
            }

            return rsc;
        } catch (IOException e) {
            throw new RequestException(e.getMessage(), e);
        }
    }

    private void copyResource(String resource, final File file) throws IOException {
        // As in extractFirmware, a leading slash makes the name absolute on the class path.
        if (!resource.startsWith("/")) {
            resource = '/' + resource;
        }

        final URL imgUrl = getClass().getResource(resource);

        // Inside a jar, a single file also goes through copyJarEntries. Its entry name equals the
        // prefix, so the empty remainder makes it be written to file itself.
        if (imgUrl != null && imgUrl.getProtocol().equals("jar")) {
            copyJarEntries(resource, file);
        } else if (imgUrl != null && imgUrl.getProtocol().equals("file")) {
            FileUtils.copyURLToFile(imgUrl, file);
        } else if (imgUrl == null) {
            throw new IllegalStateException("Can't find " + resource + ' ' + "on the class path");
        } else {
            throw new IllegalStateException("Don't know how to handle extracting from " + imgUrl);
        }
    }

    private void copyJarEntries(final String folder, final File fileOut) throws IOException {
        // The parent is created first so that a single file, or a folder's top directory, can be
        // written into a path that does not exist yet.
        if (fileOut != null && fileOut.getParentFile() != null) {
            fileOut.getParentFile().mkdirs();
        }

        final URL imgUrl = getClass().getResource(folder);
        // Jar entry names have no leading slash, so the slash the callers added is stripped before
        // prefix matching. For example, "/a/b/" matches entry "a/b/c.txt", which is written as
        // fileOut/c.txt.
        final String folderResource = folder.substring(1);
        if (imgUrl != null && imgUrl.getProtocol().equals("jar")) {
            final JarURLConnection imgIn = (JarURLConnection) imgUrl.openConnection();
            final ZipFile jar = imgIn.getJarFile();
            final Enumeration<? extends ZipEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                final String entryName = entry.getName();
                // Every entry in the jar is scanned. Only names starting with the prefix are
                // copied, and the rest of the name after the prefix becomes the relative output
                // path.
                if (!entryName.startsWith(folderResource)) {
                    continue;
                }

                final String fileName = entryName.substring(folderResource.length());
                final File entryOut = new File(fileOut, fileName);

                // mkdir creates one level only, so a nested directory, and any file inside it,
                // needs its parent's entry to come earlier in the jar's entry order.
                if (entry.isDirectory()) {
                    entryOut.mkdir();
                } else {
                    InputStream in = null;
                    BufferingOutputStream out = null;
                    try {
                        in = jar.getInputStream(entry);
                        out = new BufferingOutputStream(new FileOutputStream(entryOut));

                        // Copies in 8 KiB chunks until read reports no more bytes.
                        final byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        // Both streams are closed in finally even when a read or write fails.
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    }
                }
            }
        } else if (imgUrl == null) {
            throw new IllegalStateException("Can't find " + folder + ' ' + "on the class path");
        } else {
            throw new IllegalStateException("Don't know how to handle extracting from " + imgUrl);
        }
    }

}
