package Manipulator.manipulator;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Szyfr Rijndael (AES) na jednym 16-bajtowym bloku, dla AesCipher:
 * cienka nakładka na "AES/ECB/NoPadding" z javax.crypto.
 */
public final class Rijndael_Algorithm {

    /**
     * Tworzy klucz sesji: para szyfrów (szyfrujący, deszyfrujący) dla klucza k
     * (16, 24 lub 32 bajty).
     */
    public static Object makeKey(byte[] k) throws InvalidKeyException {
        try {
            SecretKeySpec spec = new SecretKeySpec(k, "AES");
            // Encryption and decryption get separate Cipher objects, each initialised once here
            // and reused for every block. A Cipher is not thread-safe, so one session key must not
            // be used from several threads at once.
            Cipher encrypt = Cipher.getInstance("AES/ECB/NoPadding");
            Cipher decrypt = Cipher.getInstance("AES/ECB/NoPadding");
            encrypt.init(Cipher.ENCRYPT_MODE, spec);
            decrypt.init(Cipher.DECRYPT_MODE, spec);
            return new Cipher[] {encrypt, decrypt};
        } catch (InvalidKeyException e) {
            // A bad key, such as one of the wrong length, reaches the caller unchanged as
            // InvalidKeyException. Any other security failure becomes unchecked.
            throw e;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Szyfruje blok in[inOffset..inOffset+15] do result[0..15]; in i result mogą być tą samą tablicą. */
    public static void blockEncrypt(byte[] in, byte[] result, int inOffset, Object sessionKey) {
        // sessionKey must be the array returned by makeKey, where index 0 is the encrypting cipher
        // and index 1 the decrypting one.
        apply(((Cipher[]) sessionKey)[0], in, result, inOffset);
    }

    /** Deszyfruje blok in[inOffset..inOffset+15] do result[0..15]; in i result mogą być tą samą tablicą. */
    public static void blockDecrypt(byte[] in, byte[] result, int inOffset, Object sessionKey) {
        apply(((Cipher[]) sessionKey)[1], in, result, inOffset);
    }

    private static void apply(Cipher cipher, byte[] in, byte[] result, int inOffset) {
        try {
            // With ECB and NoPadding, each doFinal on exactly 16 bytes is a single independent
            // block. It returns a new array, and copying out of that array is what lets in and
            // result be the same array.
            System.arraycopy(cipher.doFinal(in, inOffset, 16), 0, result, 0, 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
