/*
 * Supplies password and salt bytes; either call may throw KeyChainException.
 */
package unnamed;

import com.facebook.crypto.exception.KeyChainException;

/**
 * Key provider.
 */
public interface KeyProvider {
    /**
     * 获取一个key值
     */
    byte[] getPassword() throws KeyChainException;

    byte[] getSalt() throws KeyChainException;
}
