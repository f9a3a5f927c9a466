/*
 * Runs a batch of UpdateTask objects in stages. Each task first downloads to a temporary directory
 * and reports whether it changed; then only the changed tasks move their files into place, clear
 * the temp directory, record Last-Modified and are notified. An exception at any stage stops all
 * later work and returns false, and the method is synchronized, so batches never overlap.
 */
package jp.co.norvolin.dom.sakitoku.loadermanager;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.dom.utils.Logger;

public class UpdateTaskManager  {
    public static synchronized boolean executeUpdateTasks(List<UpdateTask> updateTasks) {
        try {
            // DLしてテンポラリDIRにセットする
            List<UpdateTask> updatedTasks = new ArrayList<>();
            for (UpdateTask updateTask : updateTasks) {
                // A task that returns false takes no part in any later stage.
                if (updateTask.downloadToTempDirIfNeeded()) {
                    updatedTasks.add(updateTask);
                }
            }
            // (更新があれば)各々ローカルにmove
            // どのファイルでダウンロードに失敗した場合もコピーは行わない。
            for (UpdateTask updateTask : updatedTasks) {
                // Reached only after every download succeeded, because a download that throws
                // jumps straight to the catch.
                updateTask.moveTempFilesToLocal();
            }
            // テンポラリディレクトリ削除
            for (UpdateTask updateTask : updatedTasks) {
                updateTask.cleanTempDir();
            }
            for (UpdateTask updateTask : updatedTasks) {
                updateTask.updateLastModified();
            }
            for (UpdateTask updateTask : updatedTasks) {
                updateTask.onUpdateSucceeded();
            }
            return true;
        } catch (Exception e) {
            Logger.d(e);
        }
        return false;
    }

    public interface UpdateTask {
        /**
         * @return 自分のファイルに更新があるかどうか
         */
        boolean downloadToTempDirIfNeeded() throws Exception;

        void moveTempFilesToLocal() throws Exception;/* ファイルのmove */

        void cleanTempDir() throws Exception; /* テンポラリファイルを削除 */

        void updateLastModified() throws Exception; /* 最終更新日時を記録 */

        void onUpdateSucceeded() throws Exception;
    }
}
