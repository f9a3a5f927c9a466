/*
 * Provides one shared entry point to the Jaloalo entries kept through JaloaloPref. Every public
 * method locks on the JaloaloPersistence class object, and getInstance takes the same lock when it
 * first creates the instance, so reads and staged edits from different threads do not interleave.
 * Each write takes one SharedPreferences editor, stages all its changes and calls apply once.
 * Those changes therefore land in memory together and are written to disk in the background.
 */
package jp.co.norvolin.dom.jaloalo;

import android.content.SharedPreferences;

import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.vos.JaloaloInfoVo;

public class JaloaloPersistence {
    private static JaloaloPersistence sInstance;

    private JaloaloPersistence(){
        // nop. instance create.
    }

    public static JaloaloPersistence getInstance() {
        if(sInstance == null) {
            synchronized (JaloaloPersistence.class) {
                if(sInstance == null) {
                    sInstance = new JaloaloPersistence();
                }
            }
        }
        return sInstance;
    }


    public JaloaloPersistentAll getPersistentAll() {
        synchronized (JaloaloPersistence.class) {
            return JaloaloPref.getPersistentAll();
        }
    }

    public String getGeneratedMemberId() {
        synchronized (JaloaloPersistence.class) {
            return JaloaloPref.Jaloalo.getGeneratedMemberId();
        }
    }

    public void clear() {
        synchronized (JaloaloPersistence.class) {
            Logger.d("all clear");
            SharedPreferences.Editor editor = JaloaloPref.edit();
            JaloaloPref.Jaloalo.JaloaloInfo.clear(editor);
            JaloaloPref.JaloaloInfoCard.clear(editor);
            editor.apply();
        }
    }

    public void applyInput(String jaloaloMemberId, JaloaloInfoVo[] saveInfoVos) {
        synchronized (JaloaloPersistence.class) {
            SharedPreferences.Editor editor = JaloaloPref.edit();
            JaloaloPref.Jaloalo.putGeneratedMemberId(editor, jaloaloMemberId);
            JaloaloPref.Jaloalo.JaloaloInfo.put(editor, saveInfoVos);
            // Clears the info card entry in the same edit, so after new info is saved no earlier
            // closed-card value remains.
            JaloaloPref.JaloaloInfoCard.clear(editor);
            editor.apply();
        }
    }

    public void closedJaloaloInfoCard(String closedPnrRecordLocator) {
        synchronized (JaloaloPersistence.class) {
            SharedPreferences.Editor editor = JaloaloPref.edit();
            JaloaloPref.JaloaloInfoCard.put(editor, closedPnrRecordLocator);
            editor.apply();
        }
    }
}
