/*
 * Abstracts cipher creation for a transformation and provider, letting JCE lookup failures surface
 * as checked exceptions.
 */
package app.util;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.NoSuchPaddingException;

public interface CipherProvider {
    Object getCipher(String transformation, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException;
}
