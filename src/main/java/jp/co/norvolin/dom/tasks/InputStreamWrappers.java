/*
 * Supplies two shared InputStreamWrapper implementations: NO_WRAP returns each stream unchanged,
 * while CIPHER wraps it in a CipherInputStream that decrypts on read and encrypts on write, using
 * ciphers from Cryptors.App.
 */
package jp.co.norvolin.dom.tasks;

import java.io.InputStream;

import javax.crypto.CipherInputStream;

import jp.co.norvolin.dom.cryptors.Cryptors;

public class InputStreamWrappers {
    /**
     * コンストラクタ
     */
    private InputStreamWrappers() {
        super();
    }

    /** ラッピング無しの実装 */
    public static final InputStreamWrapper NO_WRAP = new InputStreamWrapper() {
        @Override
        public InputStream wrapForRead(InputStream inputStream) {
            return inputStream;
        }

        @Override
        public InputStream wrapForWrite(InputStream inputStream) {
            return inputStream;
        }
    };

    /** 読出時に復号、書込時に暗号化を行う実装 */
    public static final InputStreamWrapper CIPHER = new InputStreamWrapper() {
        @Override
        public InputStream wrapForRead(InputStream inputStream) {
            // Closing the returned CipherInputStream also closes the caller's underlying stream.
            return new CipherInputStream(inputStream,
                    Cryptors.App.createDecryptionCipher());
        }

        @Override
        public InputStream wrapForWrite(InputStream inputStream) {
            // Wrapping for write still yields an InputStream: reading from it produces the
            // encrypted bytes of the source stream, which the caller then writes out.
            return new CipherInputStream(inputStream,
                    Cryptors.App.createEncryptionCipher());
        }
    };
}
