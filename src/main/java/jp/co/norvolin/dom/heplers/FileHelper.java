/*
 * Lays out where the app keeps its data files on disk and deletes the ones that no persisted state
 * still points to. The Temp tree under the cache directory holds files made by
 * File.createTempFile. The Files tree under the files directory holds kept copies, addressed by
 * generated member, guest, reservation and master-file ids, and mvFileOrThrow moves a file from
 * the first tree to the second. Every path is rebuilt from the application context on each call;
 * getFile methods create the parent directories, while exists methods only look. cleanupQuietly
 * collects the files the persisted start state still refers to, deletes every other plain file
 * under the cleanup roots, then removes directories left empty.
 */
package jp.co.norvolin.dom.heplers;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.persistences.PersistentGuest;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationDom;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationInt;
import jp.co.norvolin.dom.persistences.PersistentMasterfilesLastModified;
import jp.co.norvolin.dom.persistences.PersistentMember;
import jp.co.norvolin.dom.persistences.PersistentNoticeLastModified;
import jp.co.norvolin.dom.persistences.PersistentStart;
import jp.co.norvolin.dom.repositories.LimitationPersistentMasterfilesLastModified;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;

/**
 * Holds only static members and nested path classes; the private constructor below stops it from
 * being instantiated.
 */
public class FileHelper {

    private FileHelper() {
    }

    /**
     * Root of the cache-side tree, cacheDir/temp. Temp.getDir only builds the path; each leaf
     * getDir creates its own directory before a temp file is written there. No cleanup exclusion
     * is ever built under this root, so cleanupQuietly deletes every plain file in it.
     */
    public static class Temp {

        private static File getDir() {
            return FileUtils.getFile(getAppCacheDir(), "temp");
        }

        public static class Masterfiles {

            private static File getDir() {
                return FileUtils.getFile(Temp.getDir(), "masterfiles");
            }

            private static File getDir(MasterFileEnum mfe) {
                return FileUtils.getFile(getDir(), mfe.identifier);
            }

            public static File createTempFile(MasterFileEnum mfe) throws IOException {
                // With a null suffix, File.createTempFile creates an empty file named
                // master_<random>.tmp. mkDir first makes temp/masterfiles/<identifier>, so the
                // call does not fail when that directory is missing.
                return File.createTempFile("master_", null, mkDir(getDir(mfe)));
            }
        }

        public static class Weather {

            private static File getDir() throws IOException {
                // mkDir joins the name under Temp's directory and forces the whole chain into
                // existence. createTempFile therefore works even after cleanup has removed the
                // directory as empty.
                return mkDir(Temp.getDir(), "weather");
            }

            public static File createTempFile() throws IOException {
                return File.createTempFile("weather_", null, getDir());
            }
        }

        /**
         * Guest's own directory is only a path. Its two children create it as a parent when they
         * make their own leaf directories.
         */
        public static class Guest {

            private static File getDir() {
                return FileUtils.getFile(Temp.getDir(), "guest");
            }

            public static class PnrFids {

                private static File getDir() throws IOException {
                    return mkDir(Guest.getDir(), "pnr-fids");
                }

                public static File createPnrTempFile() throws IOException {
                    // The file is created empty with a unique name in temp/guest/pnr-fids, so
                    // repeated calls never overwrite each other.
                    return File.createTempFile("pnr_", null, getDir());
                }

                public static File createFidsTempFile() throws IOException {
                    return File.createTempFile("fids_", null, getDir());
                }

                public static File createQrTempFile() throws IOException {
                    // qr_ has the three characters that File.createTempFile requires as a minimum
                    // prefix length; a shorter prefix would throw IllegalArgumentException.
                    return File.createTempFile("qr_", null, getDir());
                }
            }

            public static class RsvFlt {

                private static File getDir() throws IOException {
                    return mkDir(Guest.getDir(), "rsv-flt");
                }

                public static File createRsvTempFile() throws IOException {
                    return File.createTempFile("rsv_", null, getDir());
                }

                public static File createFltTempFile() throws IOException {
                    return File.createTempFile("flt_", null, getDir());
                }

                public static File createIntAztecTempFile() throws IOException {
                    // Shares the rsv-flt directory with the rsv_ and flt_ files; only the prefix
                    // tells them apart.
                    return File.createTempFile("aztec_", null, getDir());
                }
            }
        }

        /**
         * Mirrors Temp.Guest but holds member data, including the auth, login, profile and session
         * files that guests do not have.
         */
        public static class Member {

            private static File getDir() {
                return FileUtils.getFile(Temp.getDir(), "member");
            }

            public static class JmbAuth {

                private static File getDir() throws IOException {
                    return mkDir(Member.getDir(), "jmb-auth");
                }

                public static File createTempFile() throws IOException {
                    // The jmb-auth_ prefix is followed by a random part and the default .tmp
                    // suffix.
                    return File.createTempFile("jmb-auth_", null, getDir());
                }

            }

            public static class IntAuth {

                private static File getDir() throws IOException {
                    return mkDir(Member.getDir(), "int-auth");
                }

                public static File createTempFile() throws IOException {
                    return File.createTempFile("int-auth_", null, getDir());
                }

            }

            public static class Login {

                private static File getDir() throws IOException {
                    return mkDir(Member.getDir(), "login");
                }

                public static File createTempFile() throws IOException {
                    return File.createTempFile("login_", null, getDir());
                }

            }

            public static class Profile {

                private static File getDir() throws IOException {
                    return mkDir(Member.getDir(), "profile");
                }

                public static File createTempFile() throws IOException {
                    return File.createTempFile("profile_", null, getDir());
                }

            }

            public static class CheckSession {

                private static File getDir() throws IOException {
                    return mkDir(Member.getDir(), "check-session");
                }

                public static File createTempFile() throws IOException {
                    // Like every leaf here, this is created under temp/member, which
                    // cleanupQuietly empties completely on each run.
                    return File.createTempFile("check-session_", null, getDir());
                }

            }

            /**
             * Uses the same prefixes as Temp.Guest.PnrFids, but under temp/member/pnr-fids, so
             * member and guest temp files stay in separate directories.
             */
            public static class PnrFids {

                private static File getDir() throws IOException {
                    return mkDir(Member.getDir(), "pnr-fids");
                }

                public static File createPnrTempFile() throws IOException {
                    return File.createTempFile("pnr_", null, getDir());
                }

                public static File createFidsTempFile() throws IOException {
                    return File.createTempFile("fids_", null, getDir());
                }

                public static File createQrTempFile() throws IOException {
                    return File.createTempFile("qr_", null, getDir());
                }
            }

            public static class RsvFlt {

                private static File getDir() throws IOException {
                    return mkDir(Member.getDir(), "rsv-flt");
                }

                public static File createRsvTempFile() throws IOException {
                    return File.createTempFile("rsv_", null, getDir());
                }

                public static File createFltTempFile() throws IOException {
                    return File.createTempFile("flt_", null, getDir());
                }

                public static File createIntAztecTempFile() throws IOException {
                    return File.createTempFile("aztec_", null, getDir());
                }

                public static File createIntBarcodeDataTempFile() throws IOException {
                    // Only the member tree creates barcode temp files; Temp.Guest.RsvFlt has no
                    // such method.
                    return File.createTempFile("barcode_", null, getDir());
                }
            }

        }

        /**
         * In-flight (on-board server) media metadata JSON before it is moved to Files.MediaInFlight.
         */
        public static class MediaInFlight {

            private static File getDir() throws IOException {
                // This directory sits under Temp, so its files are deleted by cleanupQuietly like
                // the rest of Temp.
                return mkDir(Temp.getDir(), "media_inflight");
            }

            public static File createCategoryTempFile() throws IOException {
                return File.createTempFile("category_", null, getDir());
            }

            public static File createParentTempFile() throws IOException {
                return File.createTempFile("parent_", null, getDir());
            }

            public static File createChildTempFile() throws IOException {
                return File.createTempFile("child_", null, getDir());
            }
        }

        /**
         * Ground media metadata JSON before it is moved to Files.MediaGround.
         */
        public static class MediaGround {

            private static File getDir() throws IOException {
                return mkDir(Temp.getDir(), "media_ground");
            }

            public static File createCategoryTempFile() throws IOException {
                return File.createTempFile("category_", null, getDir());
            }

            /**
             * Creates a parent_ file even though the method name does not say parent; it is the
             * counterpart of createParentTempFile in MediaInFlight.
             */
            public static File createTempFile() throws IOException {
                return File.createTempFile("parent_", null, getDir());
            }

            public static File createChildTempFile() throws IOException {
                return File.createTempFile("child_", null, getDir());
            }
        }

    }



    /**
     * Root of the kept tree, the files directory itself. Paths follow <root>/<kind>/<owner
     * id>/<section>/<item id>, so cleanupQuietly can rebuild them from persisted ids to decide
     * what to keep.
     */
    public static class Files {

        private static File getDir() {
            // FileUtils.getFile with no extra names simply wraps the same path.
            return FileUtils.getFile(getAppFilesDir());
        }

        public static class Member {

            private static File getDir() {
                return FileUtils.getFile(Files.getDir(), "member");
            }

            /**
             * A null memberId would reach new File(parent, null) inside FileUtils.getFile and
             * throw a NullPointerException. This is why the cleanup helpers check their ids for
             * null before building any path.
             */
            private static File getDir(String memberId) {
                return FileUtils.getFile(getDir(), memberId);
            }

            public static class JmbAuth {

                private static File getDir(String memberId) {
                    return FileUtils.getFile(Member.getDir(memberId), "jmb-auth");
                }

                public static File getFile(String memberId, String name) throws IOException {
                    // mkDir creates member/<memberId>/jmb-auth before the path is returned, so the
                    // caller can write or move a file there at once. The named file itself is not
                    // created.
                    return FileUtils.getFile(mkDir(getDir(memberId)), name);
                }

                public static boolean exists(String memberId, String name) {
                    // Uses isFile, so a directory of that name gives false, as does a missing
                    // entry. No directory is created here.
                    return FileUtils.getFile(getDir(memberId), name).isFile();
                }

                /**
                 * Returns the entry named by the stored auth id inside member/<memberId>/jmb-auth,
                 * or null when either id is null or nothing is there. Example: ids m1 and a7 give
                 * filesDir/member/m1/jmb-auth/a7 if that entry exists.
                 */
                public static File getCleanupExclusion(String memberId, String jmbAuthId) {
                    if (memberId == null || jmbAuthId == null) {
                        return null;
                    }
                    File target = FileUtils.getFile(getDir(memberId), jmbAuthId);
                    if (!target.exists()) {
                        return null;
                    }
                    return target;
                }
            }

            public static class LoginAuth {

                private static File getDir(String memberId) {
                    return FileUtils.getFile(Member.getDir(memberId), "login-auth");
                }

                public static File getFile(String memberId, String name) throws IOException {
                    return FileUtils.getFile(mkDir(getDir(memberId)), name);
                }

                public static boolean exists(String memberId, String name) {
                    return FileUtils.getFile(getDir(memberId), name).isFile();
                }

                /**
                 * Same rule as the JmbAuth version, but under the login-auth directory.
                 */
                public static File getCleanupExclusion(String memberId, String loginAuthId) {
                    if (memberId == null || loginAuthId == null) {
                        return null;
                    }
                    File target = FileUtils.getFile(getDir(memberId), loginAuthId);
                    if (!target.exists()) {
                        return null;
                    }
                    return target;
                }
            }

            public static class IntAuth {

                private static File getDir(String memberId) {
                    return FileUtils.getFile(Member.getDir(memberId), "int-auth");
                }

                public static File getFile(String memberId, String name) throws IOException {
                    return FileUtils.getFile(mkDir(getDir(memberId)), name);
                }

                public static boolean exists(String memberId, String name) {
                    return FileUtils.getFile(getDir(memberId), name).isFile();
                }

                /**
                 * Returns the int-auth entry for the stored id, or null, following the same checks
                 * as the other auth sections.
                 */
                public static File getCleanupExclusion(String memberId, String intAuthId) {
                    if (memberId == null || intAuthId == null) {
                        return null;
                    }
                    File target = FileUtils.getFile(getDir(memberId), intAuthId);
                    if (!target.exists()) {
                        return null;
                    }
                    return target;
                }
            }

            public static class Profile {

                private static File getDir(String memberId) {
                    return FileUtils.getFile(Member.getDir(memberId), "profile");
                }

                public static File getFile(String memberId, String name) throws IOException {
                    return FileUtils.getFile(mkDir(getDir(memberId)), name);
                }

                public static boolean exists(String memberId, String name) {
                    return FileUtils.getFile(getDir(memberId), name).isFile();
                }

                /**
                 * Lets cleanup keep the profile entry whose id is stored for the member. A null id
                 * or a missing entry yields null, and null adds nothing to the exclusions.
                 */
                public static File getCleanupExclusion(String memberId, String profileId) {
                    if (memberId == null || profileId == null) {
                        return null;
                    }
                    File target = FileUtils.getFile(getDir(memberId), profileId);
                    if (!target.exists()) {
                        return null;
                    }
                    return target;
                }
            }

            public static class PnrFids {

                private static File getDir(String memberId) {
                    return FileUtils.getFile(Member.getDir(memberId), "pnr-fids");
                }

                /**
                 * member/<memberId>/pnr-fids/<pnrFidsId> is the shared folder of Qr, Fids and Pnr,
                 * so all three sets of files for one id sit together.
                 */
                private static File getDir(String memberId, String pnrFidsId) {
                    return FileUtils.getFile(getDir(memberId), pnrFidsId);
                }

                /**
                 * Keeps every plain file directly inside the id folder; FileFileFilter drops
                 * subdirectories, so files nested deeper are not kept. Returns null for a null id
                 * or a missing folder, and listFiles also returns null when the folder can't be
                 * read.
                 */
                public static File[] getCleanupExclusions(String memberId, String pnrFidsId) {
                    if (memberId == null || pnrFidsId == null) {
                        return null;
                    }

                    File target = FileUtils.getFile(getDir(memberId), pnrFidsId);
                    if (!target.exists()) {
                        return null;
                    }

                    return target.listFiles(FileFileFilter.INSTANCE);
                }

                public static class Qr {

                    public static File getFile(String memberId, String pnrFidsId, String name) throws IOException {
                        return FileUtils.getFile(mkDir(getDir(memberId, pnrFidsId)), name);
                    }

                    public static boolean exists(String memberId, String pnrFidsId, String name) {
                        return FileUtils.getFile(getDir(memberId, pnrFidsId), name).isFile();
                    }
                }

                public static class Fids {

                    public static File getFile(String memberId, String pnrFidsId, String name) throws IOException {
                        return FileUtils.getFile(mkDir(getDir(memberId, pnrFidsId)), name);
                    }

                    public static boolean exists(String memberId, String pnrFidsId, String name) {
                        return FileUtils.getFile(getDir(memberId, pnrFidsId), name).isFile();
                    }
                }

                public static class Pnr {

                    public static File getFile(String memberId, String pnrFidsId) throws IOException {
                        // The PNR file has the fixed name pnr, so each id folder holds at most
                        // one; Qr and Fids files use names chosen by the caller.
                        return FileUtils.getFile(mkDir(getDir(memberId, pnrFidsId)), "pnr");
                    }

                    public static boolean exists(String memberId, String pnrFidsId) {
                        return FileUtils.getFile(getDir(memberId, pnrFidsId), "pnr").isFile();
                    }
                }
            }

            public static class RsvFlt {

                private static File getDir(String memberId) {
                    return FileUtils.getFile(Member.getDir(memberId), "rsv-flt");
                }

                private static File getDir(String memberId, String rsvFltId) {
                    return FileUtils.getFile(getDir(memberId), rsvFltId);
                }

                public static File[] getCleanupExclusions(String memberId, String rsvFltId) {
                    if (memberId == null || rsvFltId == null) {
                        return null;
                    }

                    File target = FileUtils.getFile(getDir(memberId), rsvFltId);
                    if (!target.exists()) {
                        return null;
                    }

                    return target.listFiles(FileFileFilter.INSTANCE);
                }

                public static class Rsv {

                    public static File getFile(String memberId, String rsvFltId) throws IOException {
                        // The fixed name rsv gives one reservation file per rsvFlt id; Flt,
                        // IntAztec and BarcodeData files share the same folder under caller-chosen
                        // names.
                        return FileUtils.getFile(mkDir(getDir(memberId, rsvFltId)), "rsv");
                    }

                    public static boolean exists(String memberId, String rsvFltId) {
                        return FileUtils.getFile(getDir(memberId, rsvFltId), "rsv").isFile();
                    }
                }

                public static class Flt {

                    public static File getFile(String memberId, String rsvFltId, String name) throws IOException {
                        return FileUtils.getFile(mkDir(getDir(memberId, rsvFltId)), name);
                    }

                    public static boolean exists(String memberId, String rsvFltId, String name) {
                        return FileUtils.getFile(getDir(memberId, rsvFltId), name).isFile();
                    }
                }

                public static class IntAztec {

                    public static File getFile(String memberId, String rsvFltId, String name) throws IOException {
                        return FileUtils.getFile(mkDir(getDir(memberId, rsvFltId)), name);
                    }

                    public static boolean exists(String memberId, String rsvFltId, String name) {
                        return FileUtils.getFile(getDir(memberId, rsvFltId), name).isFile();
                    }
                }

                public static class BarcodeData {

                    /**
                     * Exists only in the member tree. Its files are kept by
                     * RsvFlt.getCleanupExclusions like the other plain files of the folder.
                     */
                    public static File getFile(String memberId, String rsvFltId, String name) throws IOException {
                        return FileUtils.getFile(mkDir(getDir(memberId, rsvFltId)), name);
                    }

                    public static boolean exists(String memberId, String rsvFltId, String name) {
                        return FileUtils.getFile(getDir(memberId, rsvFltId), name).isFile();
                    }
                }
            }
        }


        /**
         * Mirrors the member tree without the auth and profile sections. Each guest reservation
         * carries its own generated guest id, so one guest folder exists per reservation owner.
         */
        public static class Guest {

            private static File getDir() {
                return FileUtils.getFile(Files.getDir(), "guest");
            }

            private static File getDir(String guestId) {
                return FileUtils.getFile(getDir(), guestId);
            }

            public static class PnrFids {

                private static File getDir(String guestId) {
                    return FileUtils.getFile(Guest.getDir(guestId), "pnr-fids");
                }

                private static File getDir(String guestId, String pnrFidsId) {
                    return FileUtils.getFile(getDir(guestId), pnrFidsId);
                }

                /**
                 * Same keep rule as the member version: plain files directly in
                 * guest/<guestId>/pnr-fids/<pnrFidsId>, or null.
                 */
                public static File[] getCleanupExclusions(String guestId, String pnrFidsId) {
                    if (guestId == null || pnrFidsId == null) {
                        return null;
                    }

                    File target = FileUtils.getFile(getDir(guestId), pnrFidsId);
                    if (!target.exists()) {
                        return null;
                    }

                    return target.listFiles(FileFileFilter.INSTANCE);
                }

                public static class Qr {

                    public static File getFile(String guestId, String pnrFidsId, String name) throws IOException {
                        return FileUtils.getFile(mkDir(getDir(guestId, pnrFidsId)), name);
                    }

                    public static boolean exists(String guestId, String pnrFidsId, String name) {
                        return FileUtils.getFile(getDir(guestId, pnrFidsId), name).isFile();
                    }
                }

                public static class Fids {

                    public static File getFile(String guestId, String pnrFidsId, String name) throws IOException {
                        return FileUtils.getFile(mkDir(getDir(guestId, pnrFidsId)), name);
                    }

                    public static boolean exists(String guestId, String pnrFidsId, String name) {
                        return FileUtils.getFile(getDir(guestId, pnrFidsId), name).isFile();
                    }
                }

                public static class Pnr {

                    public static File getFile(String guestId, String pnrFidsId) throws IOException {
                        return FileUtils.getFile(mkDir(getDir(guestId, pnrFidsId)), "pnr");
                    }

                    public static boolean exists(String guestId, String pnrFidsId) {
                        return FileUtils.getFile(getDir(guestId, pnrFidsId), "pnr").isFile();
                    }
                }
            }

            public static class RsvFlt {

                private static File getDir(String guestId) {
                    return FileUtils.getFile(Guest.getDir(guestId), "rsv-flt");
                }

                private static File getDir(String guestId, String rsvFltId) {
                    return FileUtils.getFile(getDir(guestId), rsvFltId);
                }

                /**
                 * Called once for each international guest reservation. A null or missing id keeps
                 * nothing, so the files of that reservation are deleted.
                 */
                public static File[] getCleanupExclusions(String guestId, String rsvFltId) {
                    if (guestId == null || rsvFltId == null) {
                        return null;
                    }

                    File target = FileUtils.getFile(getDir(guestId), rsvFltId);
                    if (!target.exists()) {
                        return null;
                    }

                    return target.listFiles(FileFileFilter.INSTANCE);
                }

                public static class Rsv {

                    public static File getFile(String guestId, String rsvFltId) throws IOException {
                        return FileUtils.getFile(mkDir(getDir(guestId, rsvFltId)), "rsv");
                    }

                    public static boolean exists(String guestId, String rsvFltId) {
                        return FileUtils.getFile(getDir(guestId, rsvFltId), "rsv").isFile();
                    }
                }

                public static class Flt {

                    public static File getFile(String guestId, String rsvFltId, String name) throws IOException {
                        return FileUtils.getFile(mkDir(getDir(guestId, rsvFltId)), name);
                    }

                    public static boolean exists(String guestId, String rsvFltId, String name) {
                        return FileUtils.getFile(getDir(guestId, rsvFltId), name).isFile();
                    }
                }

                public static class IntAztec {

                    public static File getFile(String guestId, String rsvFltId, String name) throws IOException {
                        return FileUtils.getFile(mkDir(getDir(guestId, rsvFltId)), name);
                    }

                    public static boolean exists(String guestId, String rsvFltId, String name) {
                        return FileUtils.getFile(getDir(guestId, rsvFltId), name).isFile();
                    }
                }
            }
        }

        /**
         * Holds the kept copy of each master-file kind in its own folder, named by
         * MasterFileEnum.identifier.
         */
        public static class Masterfiles {

            private static File getDir() {
                return FileUtils.getFile(Files.getDir(), "masterfiles");
            }

            private static File getDir(MasterFileEnum mfe) {
                return FileUtils.getFile(getDir(), mfe.identifier);
            }

            public static File getFile(MasterFileEnum mfe, String fileName) throws IOException {
                return FileUtils.getFile(mkDir(getDir(mfe)), fileName);
            }

            public static boolean exists(MasterFileEnum mfe, String fileName) {
                // Unlike the other exists methods, this uses exists(), so a directory with that
                // name also counts as present.
                return FileUtils.getFile(getDir(mfe), fileName).exists();
            }

            /**
             * fileName is the last-modified value found for this kind, which is also used as the
             * name of the newest copy. Returns null, keeping nothing, when that value is null, the
             * folder is missing, or that file is missing. In that case cleanup deletes every
             * master file of the kind. Otherwise it keeps each folder entry that
             * MasterfileFileFilter accepts.
             */
            public static File[] getCleanupExclusions(MasterFileEnum mfe, String fileName, long currentTimeMillis) {
                if (fileName == null) {
                    return null;
                }
                File dir = getDir(mfe);
                if (!dir.exists()) {
                    return null;
                }
                File file = FileUtils.getFile(getDir(mfe), fileName);
                if (!file.exists()) {
                    return null;
                }
                return dir.listFiles(new MasterfileFileFilter(file, currentTimeMillis));
            }
        }

        public static class Weather {

            private static File getDir() {
                return FileUtils.getFile(Files.getDir(), "weather");
            }

            public static File getFile(String fileName) throws IOException {
                return FileUtils.getFile(mkDir(getDir()), fileName);
            }

            public static boolean exists(String fileName) {
                return FileUtils.getFile(getDir(), fileName).isFile();
            }

            /**
             * Returns a boxed value so that a missing file gives null instead of the 0 that
             * File.lastModified reports.
             */
            public static Long getFileLastModified(String fileName) {
                File file = FileUtils.getFile(getDir(), fileName);
                if (file.exists()) {
                    return file.lastModified();
                }
                return null;
            }

            /**
             * Keeps each weather entry that WeatherFileFilter accepts. A missing folder gives
             * null, so nothing is kept and there is also nothing to delete.
             */
            public static File[] getCleanupExclusions(long currentTimeMillis) {
                File dir = getDir();
                if (!dir.exists()) {
                    return null;
                }
                return dir.listFiles(new WeatherFileFilter(currentTimeMillis));
            }
        }

        /**
         * Media metadata files of the in-flight server, named by generated ids.
         */
        public static class MediaInFlight {

            /**
             * media_inflight is not among the cleanup roots in cleanupQuietly, so its files are
             * never deleted by this class.
             */
            private static File getDir() {
                return FileUtils.getFile(Files.getDir(), "media_inflight");
            }

            public static File getFile(String fileName) throws IOException {
                return FileUtils.getFile(mkDir(getDir()), fileName);
            }

            /**
             * Null when the file is absent, as in Weather.getFileLastModified.
             */
            public static Long getFileLastModified(String fileName) {
                File file = FileUtils.getFile(getDir(), fileName);
                if (file.exists()) {
                    return file.lastModified();
                }
                return null;
            }
        }

        /**
         * Media metadata files of the ground server, named by generated ids.
         */
        public static class MediaGround {

            private static File getDir() {
                return FileUtils.getFile(Files.getDir(), "media_ground");
            }

            public static File getFile(String fileName) throws IOException {
                return FileUtils.getFile(mkDir(getDir()), fileName);
            }

            /**
             * Behaves like getFileLastModified in the other classes: null when the file is absent,
             * its modification time otherwise.
             */
            public static Long lastModified(String fileName) {
                File file = FileUtils.getFile(getDir(), fileName);
                if (file.exists()) {
                    return file.lastModified();
                }
                return null;
            }
        }
    }

    /**
     * Entry point of cleanup. Any exception, including a NullPointerException from a null
     * persistentStart, is logged and swallowed, so the caller never sees a failure and the run
     * simply stops where it failed.
     */
    public static void cleanupQuietly(PersistentStart persistentStart, LimitationPersistentMasterfilesLastModified limitationPersistentMasterfilesLastModified, PersistentNoticeLastModified persistentNoticeLastModified, long currentTimeMillis) {
        try {
            cleanupQuietly(
                persistentStart.persistentMember,
                persistentStart.persistentGuest,
                persistentStart.persistentMasterfilesLastModified,
                limitationPersistentMasterfilesLastModified,
                persistentNoticeLastModified,
                currentTimeMillis
            );
        } catch (Exception e) {
            Logger.d(e);
        }
    }

    /**
     * persistentGuest is dereferenced without a null check, so it must be non-null; otherwise the
     * public wrapper catches the exception and nothing is deleted. persistentMember may be null.
     */
    private static void cleanupQuietly(PersistentMember persistentMember, PersistentGuest persistentGuest, PersistentMasterfilesLastModified persistentMasterfilesLastModified, LimitationPersistentMasterfilesLastModified limitationPersistentMasterfilesLastModified, PersistentNoticeLastModified persistentNoticeLastModified, long currentTimeMillis) {
        ArrayList<File> exclusions = new ArrayList<>();

        // With no member, no member exclusions are added, so every plain file under the member
        // tree is deleted.
        if (persistentMember != null) {
            Util.addAllNonNull(exclusions, new File[]{Files.Member.JmbAuth.getCleanupExclusion(persistentMember.generatedMemberId, persistentMember.generatedJmbAuthId)});
            Util.addAllNonNull(exclusions, new File[]{Files.Member.Profile.getCleanupExclusion(persistentMember.generatedMemberId, persistentMember.generatedProfileId)});
            Util.addAllNonNull(exclusions, new File[]{Files.Member.IntAuth.getCleanupExclusion(persistentMember.generatedMemberId, persistentMember.generatedIntAuthId)});
            // Two separate PNR/FIDS ids are kept for the member, one from generatedPnrFidsId and
            // one from generatedPnrFidsRmId.
            Util.addAllNonNull(exclusions, Files.Member.PnrFids.getCleanupExclusions(persistentMember.generatedMemberId, persistentMember.generatedPnrFidsId));
            Util.addAllNonNull(exclusions, Files.Member.PnrFids.getCleanupExclusions(persistentMember.generatedMemberId, persistentMember.generatedPnrFidsRmId));
            Util.addAllNonNull(exclusions, Files.Member.RsvFlt.getCleanupExclusions(persistentMember.generatedMemberId, persistentMember.generatedRsvFltId));
        }

        // Each domestic reservation adds the plain files of its own guest PNR/FIDS folder.
        if (persistentGuest.reservationDoms != null) {
            for (PersistentGuestReservationDom reservationDom : persistentGuest.reservationDoms) {
                Util.addAllNonNull(exclusions, Files.Guest.PnrFids.getCleanupExclusions(reservationDom.generatedGuestId, reservationDom.generatedPnrFidsId));
            }
        }

        if (persistentGuest.reservationInts != null) {
            for (PersistentGuestReservationInt reservationInt : persistentGuest.reservationInts) {
                Util.addAllNonNull(exclusions, Files.Guest.RsvFlt.getCleanupExclusions(reservationInt.generatedGuestId, reservationInt.generatedRsvFltId));
            }
        }

        // Visits every kind in MasterFileEnum.values(), so a newly added kind takes part in
        // cleanup without changes here.
        for (MasterFileEnum mfe : MasterFileEnum.values()) {
            String lastModified = MasterFileEnum.findLastModified(mfe, persistentMasterfilesLastModified, limitationPersistentMasterfilesLastModified, persistentNoticeLastModified);
            Util.addAllNonNull(exclusions, Files.Masterfiles.getCleanupExclusions(mfe, lastModified, currentTimeMillis));
        }

        Util.addAllNonNull(exclusions, Files.Weather.getCleanupExclusions(currentTimeMillis));

        // Logging only; it does not affect which files are deleted.
        for (File exclusion : exclusions) {
            Logger.d("cleanup exclusions :" + exclusion.toString());
        }

        // These five roots are the only places searched. Files.MediaInFlight and Files.MediaGround
        // are outside them and are left alone, while the Temp root covers both media temp trees.
        File[] cleanupSourceDirs = new File[]{
            Temp.getDir(),
            Files.Member.getDir(),
            Files.Guest.getDir(),
            Files.Masterfiles.getDir(),
            Files.Weather.getDir()
        };

        ArrayList<File> allAppFiles = new ArrayList<>();
        for (File targetDir : cleanupSourceDirs) {
            Collection<File> files = null;
            // A missing root is skipped, which leaves files as null; listFilesAndDirs is only
            // called on an existing directory.
            if (targetDir.isDirectory()) {
                // The result holds the root itself, every nested directory and every file.
                // CleanupFileFilter later drops the directories, so only plain files are deleted.
                files = FileUtils.listFilesAndDirs(targetDir, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE);
            }
            Util.addAllNonNull(allAppFiles, files);
        }

        for (File appFile : allAppFiles) {
            Logger.d("cleanup allAppFiles :" + appFile.toString());
        }

        // The result holds only the files to delete. It is null when the roots were empty or every
        // file was kept.
        File[] applyedExclusions = applyExclusions(allAppFiles, exclusions);
        if (applyedExclusions != null) {
            for (File file : applyedExclusions) {
                try {
                    Logger.d("cleanup delete :" + file.toString());
                    // A failed delete is logged and the loop moves on, so one locked file does not
                    // stop the rest of the cleanup.
                    FileUtils.forceDelete(file);
                } catch (IOException e) {
                    Logger.d("cleanup failed to forceDelete. :" + file.toString(), e);
                }
            }// end for (File file : applyedExclusions)
        }

        // This runs after the deletions, so folders emptied in this run are removed too, including
        // Temp's leaf folders that mkDir recreates on demand.
        for (File targetDir : cleanupSourceDirs) {
            deleteEmptySubDirectories(targetDir);
        }

    }

    private static void deleteEmptySubDirectories(File targetDir) {
        deleteEmptySubDirectoriesInternal(targetDir, true);
    }

    /**
     * Walks depth first, so a parent is checked only after its children have had the chance to be
     * removed. Example: if temp/guest/pnr-fids is empty, it is deleted first, and then temp/guest
     * is deleted if it is left empty.
     */
    private static void deleteEmptySubDirectoriesInternal(File targetDir, boolean isTopLevel) {
        // check subDirs
        File[] subFiles = targetDir.listFiles();
        if (subFiles != null) {
            for (File subFile : subFiles) {
                if (subFile.isDirectory()) {
                    deleteEmptySubDirectoriesInternal(subFile, false);
                }
            }
        }
        // The root passed in is kept even when empty; only folders below it are removed.
        if (isTopLevel) {
            return;
        }

        // delete empty dir.
        String[] files = targetDir.list();
        // list() returns null when the folder cannot be read. This is treated like empty, and
        // deleteQuietly ignores any failure.
        if (files == null || files.length == 0) {
            Logger.d("cleanup deleteEmptySubDirectories : " + targetDir.toString());
            FileUtils.deleteQuietly(targetDir);
        }
    }

    /**
     * Turns the collected entries into the delete list. Only plain files that match no exclusion
     * pass.
     */
    private static File[] applyExclusions(Collection<File> files, Collection<File> exclusions) {
        if (files == null || files.isEmpty()) {
            return null;
        }
        // cleanupQuietly always passes a list, so this branch, which would delete every entry, is
        // not reached from there.
        if (exclusions == null) {
            return files.toArray(new File[0]);
        }

        CleanupFileFilter filter = new CleanupFileFilter(exclusions);
        ArrayList<File> result = new ArrayList<>();
        for (File file : files) {
            if (filter.accept(file)) {
                result.add(file);
            }
        }
        // Returns null rather than an empty array, and the caller checks for null before looping.
        return result.isEmpty() ? null : result.toArray(new File[0]);
    }

    /**
     * Moves a downloaded temp file to its kept place. File.renameTo reports failure by returning
     * false, which is turned into an IOException here.
     */
    public static void mvFileOrThrow(File src, File dst) throws IOException {
        // renameTo needs the parent of dst to exist. The Files getFile methods create that parent
        // before returning dst.
        if (!src.renameTo(dst)) {
            throw new IOException("failed to move tempfile to filesDir. src=" + src.getPath() + " dst=" + dst.getPath());
        }
    }

    /**
     * mkDir runs first because FileUtils.cleanDirectory throws when the directory does not exist.
     * Afterwards the directory exists and is empty.
     */
    private static void cleanDir(File dir) throws IOException {
        mkDir(dir);
        FileUtils.cleanDirectory(dir);
    }

    /**
     * forceMkdir creates missing parents and does nothing if the directory already exists. It
     * throws IOException if a plain file is in the way or creation fails.
     */
    private static File mkDir(File dir) throws IOException {
        FileUtils.forceMkdir(dir);
        return dir;
    }

    /**
     * Joins each name under dir, so mkDir(root, "a", "b") creates root/a/b and returns it.
     */
    private static File mkDir(File dir, String... names) throws IOException {
        File created = FileUtils.getFile(dir, names);
        FileUtils.forceMkdir(created);
        return created;
    }

    private static File getAppFilesDir() {
        return getContext().getFilesDir();
    }

    private static File getAppCacheDir() {
        return getContext().getCacheDir();
    }

    /**
     * Both roots come from the application instance on every call, so no path is cached in this
     * class.
     */
    private static Context getContext() {
        return App.getInstance();
    }

    /**
     * accept means keep: cleanup treats each accepted weather entry as an exclusion, and every
     * other file in the weather folder is deleted.
     */
    private static class WeatherFileFilter implements FileFilter {

        private final long currentTimeMillis;

        private WeatherFileFilter(long currentTimeMillis) {
            this.currentTimeMillis = currentTimeMillis;
        }

        @Override
        public boolean accept(File file) {
            // The result is whatever Util.isWithinInterval reports for the entry's lastModified,
            // this fixed span and the time passed to cleanup. The span here is ten times the one
            // used for master files.
            if (Util.isWithinInterval(file.lastModified(), 2592000000L, currentTimeMillis)) {
                return true;
            }
            return false;
        }

    }

    private static class FileFileFilter implements FileFilter {

        /**
         * One shared instance is enough because the filter holds no state.
         */
        private static final FileFileFilter INSTANCE = new FileFileFilter();

        @Override
        public boolean accept(File file) {
            return file.isFile();
        }

    }

    /**
     * Opposite sense to the other filters: accept here means delete. It rejects directories and
     * every file equal to an exclusion.
     */
    private static class CleanupFileFilter implements FileFilter {

        private final ArrayList<File> exclusions;

        private CleanupFileFilter(Collection<File> exclusions) {
            // Copies the list so that removing matches below does not change the caller's
            // collection.
            this.exclusions = new ArrayList<>(exclusions);
        }

        @Override
        public boolean accept(File file) {
            if (!file.isFile()) {
                return false;
            }

            for (File target : exclusions) {
                // File.equals compares path names. Both sides are built from the same files
                // directory root, so a kept file and its listed entry compare equal.
                if (file.equals(target)) {
                    // Each exclusion is used up by one match, which shortens later scans.
                    // Returning right after remove ends the loop, so no
                    // ConcurrentModificationException is thrown.
                    exclusions.remove(target);
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * accept means keep here as well: the newest master file and any file that passes the age
     * check become exclusions.
     */
    private static class MasterfileFileFilter implements FileFilter {

        private final File latestMastetfile;
        private final long currentTimeMillis;

        private MasterfileFileFilter(File latestMastetfile, long currentTimeMillis) {
            this.latestMastetfile = latestMastetfile;
            this.currentTimeMillis = currentTimeMillis;
        }

        @Override
        public boolean accept(File file) {
            // The newest file is kept whatever its age, so each kind keeps at least the copy named
            // by its last-modified value.
            if (file.equals(latestMastetfile)) {
                // 最新ファイルは除外
                return true;
            }
            // Uses the same age check as WeatherFileFilter, with a span one tenth as long; files
            // that fail it are deleted by cleanup.
            if (Util.isWithinInterval(file.lastModified(), 259200000L, currentTimeMillis)) {
                // 適正期間内は除外
                return true;
            }
            return false;
        }
    }
}
