/*
 * Derives a key from key parameters and a boxed primary key id, throwing GeneralSecurityException
 * on failure.
 */
package app.util;

import java.security.GeneralSecurityException;

public interface KeyDeriver {
    DerivedKey derive(KeyParameters keyFormat, Integer primaryKeyId) throws GeneralSecurityException;
}
