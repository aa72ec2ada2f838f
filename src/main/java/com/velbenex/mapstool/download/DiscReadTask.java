/*
 * Reads an ISO disc image through Commons VFS and fills a MapInfo with the image size, a listing
 * of its files and data parsed from two descriptor files. doInBackground calls load, which marks
 * the task running and registers it. open() then resolves the image and resets the MapInfo, and
 * scan() walks the image tree depth first. When the worker ends, BaseTask.done() calls validate(),
 * and any exception it throws turns the task into a failure. reportsResult is false, so no finish
 * message is shown. File-system errors surface as TaskException.
 */
package com.velbenex.mapstool.download;

import com.velbenex.mapstool.common.AppConstants;
import com.velbenex.mapstool.descriptor.CdPatternHolder;
import com.velbenex.mapstool.descriptor.DescriptorException;
import com.velbenex.mapstool.descriptor.MapInfo;
import com.velbenex.mapstool.descriptor.Region;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.FileSystemOptions;
import org.apache.commons.vfs.VFS;

/**
 * Task for reading updater files and populating the <code>MapInfo</code> instance.
 * Updater descriptors and supported languages are cached in their corresponding containers.</br>
 * Usage:<br/>
 * new DiscReadTask(discDir).execute();
 *
 */
public final class DiscReadTask extends DiscTask {


    private final File discDir;

    /**
     * A new MapInfo is made per task; open() later resets its fields, and a SwingWorker can be
     * executed only once.
     */
    public DiscReadTask(File discDir) {
        this.discDir = discDir;
        this.info = new MapInfo();
    }

    private Void load() throws FileSystemException {
        this.running = true;
        this.setStartTime(System.currentTimeMillis());
        this.getListener().addListener(this);
        open();
        // Scanning starts from the root children of the resolved image, passed as one unmodifiable
        // list because scan takes varargs.
        scan(Collections.unmodifiableList(Arrays.asList(info.file.getChildren())));
        return null;
    }

    @Override
    protected final boolean validate() {
        final CdPatternHolder holder = new CdPatternHolder();
        final MapInfo mapInfo = info;
        if (mapInfo == null) {
            throw new DescriptorException("Maps file is empty");
        } else if (mapInfo.region == null) {
            throw new DescriptorException("Empty maps region");
        } else if (StringUtils.isEmpty(mapInfo.cdName)) {
            throw new DescriptorException("Empty maps version");
        } else if (mapInfo.file == null || mapInfo.items == null) {
            throw new DescriptorException("Missing maps files");
        }
        final Region reg = mapInfo.region;
        boolean regionFound = false;
        for (Region r : Region.values()) {
            if (r.equals(reg)) {
                regionFound = true;
                break;
            }
        }
        if (regionFound == false) {
            throw new DescriptorException("Invalid maps region: " + reg);
        }

        final String ver = mapInfo.cdName;
        if (false == holder.cdPattern.matcher(ver).matches()) {
            throw new DescriptorException("Invalid maps version: " + ver);
        }
        return true;
    }

    @Override
    protected final boolean reportsResult() {
        return false;
    }

    @Override
    protected final void open(Object... params) {
        try {

            final String filePath = discDir.getAbsolutePath();
            final String cdDosPath = "iso:///" + filePath.replaceAll("\\\\", "/");
            final FileSystemManager fileSystemManager = VFS.getManager();
            final FileSystemOptions opts = new FileSystemOptions();
            info.file = fileSystemManager.resolveFile(cdDosPath, opts);
            // The size recorded is the byte length of the image file itself, not the total of the
            // files inside it.
            info.size = discDir.length();
            // Clears values from any earlier read, so validate() passes only if this scan fills
            // them again.
            info.cdName = null;
            info.region = null;
            info.items.clear();


        } catch (FileSystemException ex) {
            throw new TaskException(ex.getMessage(), ex);
        } catch (Exception ex) {
            throw new TaskException(ex.getMessage(), ex);
        }
    }

    /**
     * Processes the files found on the disc and adds the path of each file to the items list.</br></br>
     * NOTE: This method uses the argument expecting it to be a list of <code>FileObject</code>s.
     *
     * @param params A list of file objects to be processed.
     */
    @Override
    protected final void scan(Object... params) {

        // The first argument must be a Collection of FileObjects; no argument or any other type
        // ends in IllegalArgumentException.
        if (params.length > 0 && params[0] != null && params[0] instanceof Collection) {
            final List<FileObject> files = (List<FileObject>) params[0];

            for (final FileObject child : files) {
                try {
                    // Anything whose type is not named file is treated as a folder, and its
                    // children are scanned recursively before the next sibling.
                    if (child.getType().getName().equals("file")) {

                        // Found a file: log any needed name fix, process known descriptors and add it to the items list
                        final FileContent content = child.getContent();
                        // << Path correction workaround >>
                        // The items list below receives the corrected path, as the copy names the
                        // file.
                        final String fixedFileName = fixFileName(child.getName().getPath(), child.getName().getBaseName());

                        if (child.getName().getBaseName().equalsIgnoreCase("CDROM.TOC")) {
                            // CDROM.TOC, matched in any case, is read as properties, and
                            // parser.populate then fills info from them.
                            info.properties = parser.readProperties(content.getInputStream());

                            parser.populate(info);
                        }
                        if (child.getName().getBaseName().equalsIgnoreCase("INFO25.PSC")) {
                            // The lines of INFO25.PSC, matched in any case, give the list of
                            // supported languages.
                            info.languages = parser.findTpdCountries(parser.readLines(content.getInputStream()));
                        }

                        // Every file, descriptor or not, is listed as /cddos plus its corrected
                        // path and a line separator; /DATA/A.BIN becomes /cddos/DATA/A.BIN
                        // followed by the separator.
                        info.items.add("/cddos" + fixedFileName + AppConstants.lineSeparator);

                    } else {
                        final FileObject[] children = child.getChildren();
                        if (children != null) {
                            scan(Collections.unmodifiableList(Arrays.asList(children)));
                        }
                    }
                } catch (FileSystemException ex) {
                    throw new TaskException(ex.getMessage(), ex);
                } catch (TaskException dex) {
                    // Rethrown as is, so an error from a nested scan is not wrapped again at each
                    // level of recursion.
                    throw dex;
                } catch (Exception ex) {
                    throw new TaskException(ex.getMessage(), ex);
                } finally {
                    try {
                        // The child is closed whether or not processing succeeded; a close error
                        // is only logged, so any exception already being thrown still propagates.
                        child.close();
                    } catch (FileSystemException ex) {
                        LOG.log(Level.SEVERE, null, ex);
                    }
                }
            }
        } else {
            throw new IllegalArgumentException("Missing FileObject[] children for processing");
        }
    }

    /**
     * Returns the corrected full path; the basename only selects the speech-file case. A path
     * ending with a dot loses the dot, so /X/README. gives /X/README. The exception is CREATE_C.,
     * which becomes CREATE_CD, so /X/CREATE_C. gives /X/CREATE_CD. A basename of SPEECHRE.XML in
     * any case turns SPEECHRE.XML in the path into SPEECHRES.XML.
     */
    private static String fixFileName(String fileName, String basename) {

        if (fileName.endsWith(".")) {
            LOG.log(Level.CONFIG, "Fixing: {0}", fileName);
            if (fileName.contains("CREATE_C.")) {
                fileName = fileName.replace("CREATE_C.", "CREATE_CD");
            } else {
                fileName = fileName.substring(0, fileName.length() - 1);
            }
            LOG.log(Level.CONFIG, "After fix: {0}", fileName);
        }
        if (basename.equalsIgnoreCase("SPEECHRE.XML")) {
            LOG.log(Level.CONFIG, "Fixing: {0}", basename);

            basename = "SPEECHRES.XML";

            LOG.log(Level.CONFIG, "After fix: {0}", basename);

            LOG.log(Level.CONFIG, "Fixing: {0}", fileName);

            fileName = fileName.replace("SPEECHRE.XML", "SPEECHRES.XML");

            LOG.log(Level.CONFIG, "After fix: {0}", fileName);
        }
        return fileName;
    }

    @Override
    protected final Object doInBackground() throws FileSystemException {

        // Runs on the worker thread; BaseTask.done() follows on the event thread.
        return load();

    }

}
