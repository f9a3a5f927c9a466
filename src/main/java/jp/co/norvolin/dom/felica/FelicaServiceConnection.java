/*
 * A single shared instance binds to the FeliCa library's service, activates it with a fixed permit
 * list, and then checks whether one block on the card holds any nonzero byte. The result goes to a
 * Callback. The calls run in this order: setContext, connect (bindService), onServiceConnected
 * (which stores the Felica object and calls activateFelica), then the library's finished or
 * errorOccurred. finished opens the card, selects the system, reads the block and notifies the
 * listener. Its finally block then closes, inactivates and disconnects. The context, the listener,
 * the Felica object and the bound and connected flags all live on that one instance, and
 * setContext must run before connect or disconnect or they throw.
 */
package jp.co.norvolin.dom.felica;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.felicanetworks.mfc.AppInfo;
import com.felicanetworks.mfc.Block;
import com.felicanetworks.mfc.BlockList;
import com.felicanetworks.mfc.Felica;
import com.felicanetworks.mfc.FelicaEventListener;
import com.felicanetworks.mfc.FelicaException;
import com.felicanetworks.mfc.RandomData;

import jp.co.norvolin.dom.utils.Logger;

/**
 * FeliCaサービスに接続する
 */
public class FelicaServiceConnection
        implements ServiceConnection
        , FelicaEventListener
{

    /** システムコード */
    private final static int SYSTEM_CODE = 0xfe00;

    /** ランダムデータのサービスコード */
    private final static int RANDOM_SERVICE_CODE = 0x2F4B;

    /** インスタンス格納用 */
    private static final FelicaServiceConnection instance = new FelicaServiceConnection();

    /**
     * Passed unchanged as the permit array to Felica.activateFelica; the code never reads or
     * checks it otherwise.
     */
    private static final String[] PERMITS = {
            "MIICFDCCAQsWBDAwMDEWAjAyFgYwMDAwMDAWDFNOMDAwMDAwMjQ5ORYEMDAwMDAqGBMyMDE5MDYyNDAwMDAwMCswOTAwGBMyMDk5MTIzMTIzNTk1OSswOTAwFghTVjAwMDI1NhYzaHR0cHM6Ly9tcy5mbm9wZi5qcC93cy9yZXZvY2F0aW9uP2s9MDImaT0xMDAwMDEmbj0xMHgwEhYEMDAwMQQKMAgWBjEwMDAwMTA0FgQwMDAyBCwwKgQCAAAEAgABMCAwHhYERkUwMDAWMBQWCDAwMDAyRjQwFggwMDAwMzA3RjAsFgQwMDA0BCQwIgQgAGWKT3c+/P4T4B1+w5w19qUpzVYvQ7fI6952/rI0+8kDggEBAGqSx+XrHjM0V6Fg0/nAEfyvy1QjEC50lCFoCieijbD86IQZX2eSmZUvK+667lwzEFYkhmA1T72f/OL3qFs5KiVAFY2BMM0fpqSiGYiSS7R/4zqZqF3UxB+YyKUmpIYKMhjmtRGgg5n8fRqaEOUkCSdQ61NbDvX8ocHxAElwGC+BJiGaKqQaELscN3jDhwHV8dNaE5vP+tYBZl30ynmn5gXGBfhg0zW7QVdObJNlye5Dz1HJU9zHjKqoqZ4/DszOT45MD0gPnTL4ROe6OZVGT6588OrRMGJoCJHuDaaYRwmopGcB9kCZhhl9lWfeO5rc1pX0L8ng3TXo3AWrOBOIupg=",
            "MIICFDCCAQsWBDAwMDEWAjAyFgYwMDAwMDAWDFNOMDAwMDAwMjUwMBYEMDAwMDAqGBMyMDE5MDYyNDAwMDAwMCswOTAwGBMyMDk5MTIzMTIzNTk1OSswOTAwFghTVjAwMDI1NhYzaHR0cHM6Ly9tcy5mbm9wZi5qcC93cy9yZXZvY2F0aW9uP2s9MDImaT0xMDAwMDImbj0xMHgwEhYEMDAwMQQKMAgWBjEwMDAwMjA0FgQwMDAyBCwwKgQCAAAEAgABMCAwHhYERkUwMDAWMBQWCDAwMDAyRjQwFggwMDAwMzA3RjAsFgQwMDA0BCQwIgQgAGWKT3c+/P4T4B1+w5w19qUpzVYvQ7fI6952/rI0+8kDggEBAIOHAjtGafr8pjNWx4u+pxQ7hen2J5IylJ720wxn/HMfAs/CbGXe4htKb1YKJWJrBdZVIuNV4gDp4864qY03bXyV5rndS4VfG58uyc1YuaSeGSWwuNDagkN/jRRiJZe15jVKmPVc46CAO4SF6CHbcuOxA1cLR03c3ndSA5kpVs74TH1efvG5XKswQOSbuWToU1bUSUF4mD4vmovHpTL4lsxPOmhu0V/zB5KoTaZXsIxkSNDTohT9qW+YiYY0mRw19/3aVd4k3RGjG2LGWAmLWZb/EA9l02DIOgk6FON/r4w4etW5ZrLA3b2Lf3WNDqRW7ZEVwyddLLp63po229S2gG8=",
            "MIICFDCCAQsWBDAwMDEWAjAyFgYwMDAwMDAWDFNOMDAwMDAwMjUwMRYEMDAwMDAqGBMyMDE5MDYyNDAwMDAwMCswOTAwGBMyMDk5MTIzMTIzNTk1OSswOTAwFghTVjAwMDI1NhYzaHR0cHM6Ly9tcy5mbm9wZi5qcC93cy9yZXZvY2F0aW9uP2s9MDImaT0xMDAwMDMmbj0xMHgwEhYEMDAwMQQKMAgWBjEwMDAwMzA0FgQwMDAyBCwwKgQCAAAEAgABMCAwHhYERkUwMDAWMBQWCDAwMDAyRjQwFggwMDAwMzA3RjAsFgQwMDA0BCQwIgQgAGWKT3c+/P4T4B1+w5w19qUpzVYvQ7fI6952/rI0+8kDggEBABLd8O9Sy+sTzlc62p40KOhUHYHVpq77sQGf1EtAjOCnjz1i2XKemmHyZTQARfHrYgL2l5lOC7TwLGNkywbIGaIYPr5h0UX3MYz7H6Nv/HwQJ54OHXV4pOiNCTz/ZY2G3eLSOE0WxuuLGVFNVuFKaR3CYyCpVvI5juMF9jztTGSavyjg2UCSeV22BQ7NRnPKdnnC1bElNcgdxJ7uQ+rvM1R5Hop4zNmXRUBdx1Yvhnn7PcMgvm6FAN7K0qNJj4pkKHLfqBI/FFfYOmxogfxY6mA61pS7Wf04PtHrcUSx0rarjlAlR6U+yqv67REaUQRz8vqLIXwgUw1JWGbxaFJsPFg=",
            "MIICFDCCAQsWBDAwMDEWAjAyFgYwMDAwMDAWDFNOMDAwMDAwMjUwMhYEMDAwMDAqGBMyMDE5MDYyNDAwMDAwMCswOTAwGBMyMDk5MTIzMTIzNTk1OSswOTAwFghTVjAwMDI1NhYzaHR0cHM6Ly9tcy5mbm9wZi5qcC93cy9yZXZvY2F0aW9uP2s9MDImaT0xMDAwMDcmbj0xMHgwEhYEMDAwMQQKMAgWBjEwMDAwNzA0FgQwMDAyBCwwKgQCAAAEAgABMCAwHhYERkUwMDAWMBQWCDAwMDAyRjQwFggwMDAwMzA3RjAsFgQwMDA0BCQwIgQgAGWKT3c+/P4T4B1+w5w19qUpzVYvQ7fI6952/rI0+8kDggEBAG0bRpDpU/JFF78D0GLiEsH405JiZ0a1+l6GeJ7F6rA8GdwgnKwCjRASkM5zgXv7IuxP6CjRcKrNlTlj4DUaOIIeqHUVE2c+9/ByoaqgBmtvdqoqWnilcYJ+14UITZXGDBGk4NbD9HGrMGwi7MMe/9uaszrItrXX0XoaFPsZAOhDNn/ILHqqwAP0EDyS6VMgNYoRNr2np4tjkC2sZuVFw0eM4kwuaAOXhLexWuxH4ko6xeayhRCWgsyVF/IK4u9OnUM3LmvZ2joJbPL/B2fh6p/WVvU9xZ96oawIkQp+ARpVYXnoEYZVUKPR0T6ABvJ6fqzCqiIPtbb+9r1ma9MKMA8=",
            "MIICFDCCAQsWBDAwMDEWAjAyFgYwMDAwMDAWDFNOMDAwMDAwMjUwMxYEMDAwMDAqGBMyMDE5MDYyNDAwMDAwMCswOTAwGBMyMDk5MTIzMTIzNTk1OSswOTAwFghTVjAwMDI1NhYzaHR0cHM6Ly9tcy5mbm9wZi5qcC93cy9yZXZvY2F0aW9uP2s9MDImaT0xMDAwMDgmbj0xMHgwEhYEMDAwMQQKMAgWBjEwMDAwODA0FgQwMDAyBCwwKgQCAAAEAgABMCAwHhYERkUwMDAWMBQWCDAwMDAyRjQwFggwMDAwMzA3RjAsFgQwMDA0BCQwIgQgAGWKT3c+/P4T4B1+w5w19qUpzVYvQ7fI6952/rI0+8kDggEBACxmZK5CEapaz1dXLZJWWnjI4htFUJPAZw1oluPhup3w3iz30xlgAchScwnLWccuiTPcDst7KyGg7XUCYr214nfozAabCRltzQfaPpQUvTBjE1e9rWQ4kGB1Qj3TziCU1yx77nNGwK9PDCsTZsIXRnQLQKCRrhTgnb/nRrkpd4trRHlCWEOPrrl3TMHW7K9M1ELKKZNP6f6tEkAAHy3bxgOAYOPNFZTcq8zwxiqEfs/wiAH38AF3zD293D4e1r4KFpBT5Jxs6CDhGujEFjdEQE8sGYggI3Nss3ybN3wcSD14y4IEdZfPy1JIFbsjqgF5w2drX0G1G7Zl2eQzzgLBipk="

    };

    /** 登録済み判定結果の通知先 */
    private FelicaServiceConnection.Callback mListener;

    /** 登録済み判定結果を通知するインターフェース */
    public interface Callback {

        /**
         * 登録済み判定結果通知
         * @param isRegistered 登録済みの場合 true 未登録の場合 false
         */
        void onCallback(boolean isRegistered);
    }

    /**
     * Supplied by setContext and used for bindService, unbindService and the null check that makes
     * connect and disconnect throw.
     */
    private Context context = null;
    
    // サービスに接続済み
    private boolean connected = false;

    // bindService 成功済み
    private boolean bound = false;

    /**
     * Set from the service binder in onServiceConnected and cleared in onServiceDisconnected;
     * checkFelica refuses to proceed while it is null.
     */
    private Felica felica = null;

    /** コンストラクタ */
    private FelicaServiceConnection(){
    }

    /**
     * インスタンス取得
     * @return インスタンス
     */
    public static FelicaServiceConnection getInstance() {
        // Returns the object created when the class loads, so every caller shares its context,
        // listener, flags and Felica reference.
        return instance;
    }

    /**
     * Releases the connection and the screen's listener on devices that support FeliCa; the
     * screen sets both up again when it resumes.
     * @param context the screen's activity
     */
    public static void release(Context context) {
        // Returns early when the FeliCa library package is not installed, so nothing is unbound on
        // such devices.
        if (!isEnableFlica(context)) return;

        try {
            // The listener is cleared before disconnecting, so a finished() that arrives later
            // finds no listener and reports nothing to the released screen.
            instance.setListener(null);
            instance.disconnect();
        } catch (Exception e) {
            // Failures are only logged, including the exception disconnect throws when no context
            // was ever set.
            Logger.e("release e", e);
        }
    }

    /**
     * Contextを指定して初期化する
     * @param context context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /** サービスに接続する */
    public void connect() throws Exception{
        Logger.d("Felica connect");
        if (context == null) {
            // Context未設定
            throw new Exception("Felica connect error:Context is not set.");
        }

        // Only onServiceConnected sets connected, so a second connect made before that callback
        // calls bindService again.
        if (this.connected) {
            // 接続済み
            Logger.d("Felica 接続済み");
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, Felica.class);

        // BIND_AUTO_CREATE starts the service if needed; a false return means no binding exists,
        // so bound stays false and the caller gets an exception.
        if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            throw new Exception("Felica connect error:Context#bindService() failed.");
        }
        // bound is set here rather than in onServiceConnected, so disconnect can unbind a binding
        // whose connection callback has not yet arrived.
        bound = true;
    }

    /** サービスから切断する */
    public void disconnect() throws Exception{
        if (context == null) {
            // Context未設定
            throw new Exception("Felica connect error:Context is not set.");
        }

        // The bound flag is set once bindService succeeds, so a disconnect before
        // onServiceConnected still unbinds.
        if (!this.bound) {
            // 未接続
            return;
        }

        // Both flags are reset after unbinding, so a later connect binds afresh and a repeated
        // disconnect returns early.
        context.unbindService(this);
        bound = false;
        connected = false;
    }

    /** サービス接続完了時呼び出し */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Felicaインスタンスを取得
        setFelica(((Felica.LocalBinder) service).getInstance());
        // connected is set before activation starts, so connect calls made while activation is
        // pending return without binding again.
        connected = true;

        // Felicaを配置する
        activateFelica();
    }

    /**
     * The platform calls this when the service goes away without unbind. Dropping the Felica
     * reference makes later checkFelica calls fail, and bound is left set so disconnect still
     * unbinds.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        setFelica(null);
        connected = false;
    }

    /**
     * 登録済み判定結果の通知先を設定
     * @param listener 通知先
     */
    public void setListener(FelicaServiceConnection.Callback listener) {
        // May be null; finished checks for null before each notification.
        mListener = listener;
    }

    /** Felicaを配置する */
    public void activateFelica() {
        // With no Felica object this only logs and returns, leaving the binding in place.
        try {
            // FeliCaインスタンス存在確認
            this.checkFelica();
        } catch (IllegalArgumentException e) {
            Logger.e(e);
            return;
        }

        try {
            // Felicaアプリから端末カードの配置要求
            this.felica.activateFelica(PERMITS, this);

        } catch (IllegalArgumentException e) {
            // Each failure goes through handleException, which closes, inactivates and unbinds.
            this.handleException(e);
        } catch (FelicaException e) {
            this.handleException(e);
        } catch (Exception e) {
            this.handleException(e);
        }
    }

    /** Felicaを配置解除する */
    public void inactivateFelica() {
        // As in activateFelica, a missing Felica object is only logged.
        try {
            // FeliCaインスタンス存在確認
            this.checkFelica();
        } catch (IllegalArgumentException e) {
            Logger.e(e);
            return;
        }

        try {
            // FeliCaアプリ配置解除
            this.felica.inactivateFelica();

        } catch (FelicaException e) {
            this.handleException(e);
        } catch (Exception e) {
            this.handleException(e);
        }
    }

    /**
     * FelicaLibからのエラー通知
     */
    @Override
    public void errorOccurred(int errorCode, String privilege, AppInfo status) {
        // 配置できていないので切断する
        FelicaServiceConnection connection = FelicaServiceConnection.getInstance();
        // The listener is not called on this path; the error only ends the binding, and any
        // failure to disconnect is dropped.
        try {
            connection.disconnect();
        } catch (Exception e) {
            // 何もしない
        }
    }

    /**
     * FelicaLibからのカード配置完了通知<br/>
     * カード登録済みか否かの結果をリスナに通知する
     */
    @Override
    public void finished() {
        // With no Felica object, handleException skips close and inactivate and only disconnects.
        try {
            // FeliCaインスタンス存在確認
            this.checkFelica();
        } catch (IllegalArgumentException e) {
            this.handleException(e);
            return;
        }

        try {
            // カードに対するオープン処理
            this.felica.open();
            Logger.d("Felica open");

            // システムの選択
            this.felica.select(SYSTEM_CODE);
            Logger.d("Felica select");

            // Reads block number 0 of the service; read returns an array whose first element is
            // cast to RandomData.
            Block block = new Block(RANDOM_SERVICE_CODE, 0);
            BlockList blockList = new BlockList();
            blockList.add(block);
            RandomData rd = (RandomData) this.felica.read(blockList)[0];//一番目のブロック(=ランダムデータ)情報を読み取る
            byte[] b = rd.getBytes();
            // The data counts as registered when any byte is nonzero. For example, bytes {0,0,0}
            // give false, {0,5,0} give true at the second byte, and null bytes give false.
            boolean isRegist = false;
            if (null != b) {
                for (byte element : b) {
                    if (0 != element) {
                        isRegist = true;
                        break;
                    }
                }
            }
            Logger.d("Felica isRegist:" + isRegist);

            if (null != mListener) {
                mListener.onCallback(isRegist);
            }

        } catch (IllegalArgumentException e) {
            this.handleException(e);
        } catch (FelicaException e) {
            // Only a FelicaException of type 11 sends the listener false; other types and other
            // exceptions leave it without a result.
            if(e.getType() == 11) {
                if (null != mListener) {
                    mListener.onCallback(false);
                }
            }
            // handleException already closes, inactivates and disconnects, and the finally block
            // repeats these steps. The second disconnect returns early because bound is now false,
            // and a FelicaException from the second close is logged.
            this.handleException(e);
        } catch (Exception e) {
            this.handleException(e);
        } finally {
            // Runs on both success and failure, so the card is closed and the binding released
            // after every finished call.
            try {
                // カードに対しクローズ処理
                if(null != felica){
                    felica.close();
                    Logger.d("Felica close");

                    // Inactivation follows close; a FelicaException from either step skips the
                    // rest of this try but not the disconnect below.
                    felica.inactivateFelica();
                    Logger.d("Felica inactivate");
                }
            } catch (FelicaException e) {
                Logger.e(e);
            }

            // getInstance returns this same object, so this unbinds the connection created by
            // connect.
            FelicaServiceConnection connection = FelicaServiceConnection.getInstance();
            try {
                connection.disconnect();
                Logger.d("Felica disconnect");
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * FeliCaインスタンスの存在確認
     * @throws IllegalArgumentException FeliCaインスタンスがnull
     */
    private void checkFelica() throws IllegalArgumentException{
        // IllegalArgumentException is the signal every caller catches to skip work when the
        // service has not connected yet.
        if(null == this.felica){
            throw new IllegalArgumentException("Felica is not set");
        }
    }

    /**
     * 例外の共通処理
     * @param e 例外
     */
    private void handleException(Exception e) {
        // Logs first, then tries to clean up the card. Only FelicaException from close or
        // inactivate is caught, and the finally block always attempts disconnect while ignoring
        // its failure.
        Logger.e(e);

        try {
            // カードに対しクローズ処理
            if(null != felica){
                felica.close();
                Logger.d("Felica close");

                felica.inactivateFelica();
                Logger.d("Felica inactivate");
            }
        } catch (FelicaException e2) {
            Logger.e(e2);
        } finally {
            FelicaServiceConnection connection = FelicaServiceConnection.getInstance();
            try {
                connection.disconnect();
            } catch (Exception e3) {
                // 何もしない
            }
        }
    }

    /**
     * Public setter; within this class it is called only by onServiceConnected and
     * onServiceDisconnected.
     */
    public void setFelica(Felica felica) {
        this.felica = felica;
    }

    /**
     * FeliCa Lib有効判定
     * @param context コンテキスト
     * @return true FeliCa Libが有効 false FeliCa Libが無効
     */
    public static boolean isEnableFlica(Context context) {
        try {
            // The package lookup succeeds only if the FeliCa library package is installed;
            // NameNotFoundException means it is absent, so the method returns false.
            context.getPackageManager().getPackageInfo("com.felicanetworks.mfc", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
