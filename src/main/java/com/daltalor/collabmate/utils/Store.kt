/*
 * Keeps a username, a password and an access token in shared preferences, with the password and
 * token RSA-encrypted by one key pair held in a KeyStore whose provider name comes from a string
 * resource. The keystore is loaded when a Store is built. generateKeyInKeystore creates the pair
 * only if its alias is absent, and it must run before encrypting. Encryption uses the
 * certificate's public key and decryption uses the private key, with the Base64 ciphertext kept
 * through PrefsManager. Failures in key generation, encryption and decryption are logged and
 * swallowed, so nothing is saved or a null is returned.
 */
package com.daltalor.collabmate.utils

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log

import com.daltalor.collabmate.R

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.util.Calendar

import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.inject.Inject

class Store @Inject constructor(private val context: Context,private val prefsManager: PrefsManager) {

    private val rng = SecureRandom()

    /**
     * Built during construction; any load failure becomes a RuntimeException, so no Store exists
     * without a loaded keystore.
     */
    private val keyStore : KeyStore = prepareKeyStore()

    /**
     * Reuses an existing pair, so repeated calls keep earlier ciphertexts decryptable. Errors are
     * only logged, and callers see them later when getEntry finds no entry.
     */
    fun generateKeyInKeystore() {
        try {
            if (!keyStore.containsAlias(context.getString(R.string.key_alias))) {

                // Create new key if needed
                val start = Calendar.getInstance()
                val end = Calendar.getInstance()
                end.add(Calendar.YEAR, 1)

                val spec = KeyGenParameterSpec.Builder(
                        context.getString(R.string.key_alias),
                        KeyProperties.PURPOSE_DECRYPT)
                        .setDigests(KeyProperties.DIGEST_SHA256)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .build()

                // Initializing with the spec makes the provider create and keep the pair under the
                // alias, so the returned pair needn't be stored; later calls fetch it with
                // getEntry.
                val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, context.getString(R.string.key_store_name))
                generator.initialize(spec)
                generator.generateKeyPair()
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG,e.localizedMessage)
        }

    }

    /**
     * Doesn't create the key itself. If the key is missing, getEntry returns null, the cast to
     * PrivateKeyEntry throws, and the failure is only logged, so nothing is saved.
     */
    fun encryptAndSavePassword(password: String){
        try {

            val privateKeyEntry = keyStore.getEntry(context.getString(R.string.key_alias), null) as KeyStore.PrivateKeyEntry

            // Encrypt the text
            val cipher: Cipher = Cipher.getInstance(context.getString(R.string.padding_technique))
            cipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey())
            val outputStream = ByteArrayOutputStream()
            val cipherOutputStream = CipherOutputStream(
                    outputStream, cipher)

            cipherOutputStream.write(password.toByteArray(Charset.defaultCharset()))
            // Closing runs the cipher's final step, which is where RSA emits its output; reading
            // outputStream before this would give no ciphertext.
            cipherOutputStream.close()

            val encryptedBytes = outputStream.toByteArray()

            // Stored under the same string as the key alias, which is where getEncryptedPassword
            // reads it.
            prefsManager.save(context.getString(R.string.key_alias), Base64.encodeToString(encryptedBytes, Base64.DEFAULT))
            Log.d(LOG_TAG,"Encrypted Password: " + Base64.encodeToString(encryptedBytes, Base64.DEFAULT))

        } catch (e: java.lang.Exception) {
            Log.e(LOG_TAG,e.localizedMessage)
        }
    }

    /**
     * Unlike the password path, it ensures the key exists first. The token is stored under its own
     * alias but encrypted with the same key pair.
     */
    fun encryptAndSaveAccessToken(accessToken: String){
        generateKeyInKeystore()
        try {

            val privateKeyEntry = keyStore.getEntry(context.getString(R.string.key_alias), null) as KeyStore.PrivateKeyEntry

            // Encrypt the text
            val cipher: Cipher = Cipher.getInstance(context.getString(R.string.padding_technique))
            cipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey())
            val outputStream = ByteArrayOutputStream()
            val cipherOutputStream = CipherOutputStream(
                    outputStream, cipher)

            cipherOutputStream.write(accessToken.toByteArray(Charset.defaultCharset()))
            cipherOutputStream.close()

            val encryptedBytes = outputStream.toByteArray()

            prefsManager.save(context.getString(R.string.access_token_alias), Base64.encodeToString(encryptedBytes, Base64.DEFAULT))
            Log.d(LOG_TAG,"Encrypted Password: " + Base64.encodeToString(encryptedBytes, Base64.DEFAULT))

        } catch (e: java.lang.Exception) {
            Log.e(LOG_TAG,e.localizedMessage)
        }
    }

    fun decryptPassword(): String? {
        var password : String? = null
        try {
            // An empty result means nothing was saved, and the method returns null without
            // touching the keystore.
            if(getEncryptedPassword().isNotEmpty()) {
                val privateKeyEntry = keyStore.getEntry(context.getString(R.string.key_alias), null) as KeyStore.PrivateKeyEntry

                if (privateKeyEntry != null) {

                    // Decrypt the text
                    val cipher = Cipher.getInstance(context.getString(R.string.padding_technique))
                    cipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.privateKey)

                    val outputStream = ByteArrayOutputStream()
                    val cipherOutputStream = CipherOutputStream(outputStream, cipher)
                    // Base64.DEFAULT on both sides, so line breaks added when encoding are
                    // accepted here.
                    cipherOutputStream.write(Base64.decode(getEncryptedPassword(), Base64.DEFAULT))
                    cipherOutputStream.close()

                    val decryptedBytes = outputStream.toByteArray()
                    password = String(decryptedBytes, Charsets.UTF_8)
                }
            }

        } catch (e: java.lang.Exception) {
            Log.e(LOG_TAG,e.localizedMessage)
        }

        return password
    }

    /**
     * Same steps as decryptPassword, reading the token's entry; null when none is saved or
     * decryption fails.
     */
    fun decryptAccessToken(): String? {
        var accessToken : String? = null
        try {
            if(getEncryptedAccessToken().isNotEmpty()) {
                val privateKeyEntry = keyStore.getEntry(context.getString(R.string.key_alias), null) as KeyStore.PrivateKeyEntry

                if (privateKeyEntry != null) {

                    // Decrypt the text
                    val cipher = Cipher.getInstance(context.getString(R.string.padding_technique))
                    cipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.privateKey)

                    val outputStream = ByteArrayOutputStream()
                    val cipherOutputStream = CipherOutputStream(outputStream, cipher)
                    cipherOutputStream.write(Base64.decode(getEncryptedAccessToken(), Base64.DEFAULT))
                    cipherOutputStream.close()

                    val decryptedBytes = outputStream.toByteArray()
                    accessToken = String(decryptedBytes, Charsets.UTF_8)
                }
            }

        } catch (e: java.lang.Exception) {
            Log.e(LOG_TAG,e.localizedMessage)
        }

        return accessToken
    }



    /**
     * A KeyStore must be loaded before use; load(null) does this without an input stream.
     */
    private fun prepareKeyStore(): KeyStore {

        try {
            val ks = KeyStore.getInstance(context.getString(R.string.key_store_name))
            ks.load(null)
            return ks

        } catch (e: KeyStoreException) {
            throw RuntimeException(e)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: CertificateException) {
            throw RuntimeException(e)
        } catch (e: IOException) {
            throw RuntimeException(e)
        }

    }

    fun getEncryptedPassword(): String {
        return prefsManager.get(context.getString(R.string.key_alias))
    }

    fun getEncryptedAccessToken(): String {
        return prefsManager.get(context.getString(R.string.access_token_alias))
    }

    fun saveUsernameAndPassword(username: String, password: String){
        // Only the first complete save takes effect. Once a username and its password are stored,
        // both arguments are ignored until the prefs are cleared.
        if(prefsManager.get(context.getString(R.string.username_key)).isEmpty() || getEncryptedPassword().isEmpty()) {
            // The key must exist before encryptAndSavePassword, which doesn't create it. The
            // username is saved even if encryption then fails, so the password stays empty, the
            // next call passes the check again and overwrites the username: a failed save with "a"
            // followed by a call with "b" leaves "b".
            generateKeyInKeystore()
            prefsManager.save(context.getString(R.string.username_key), username)
            encryptAndSavePassword(password)
        }
    }

    /**
     * Removes every prefs entry, the token included, but the keystore pair stays and the next
     * generate call reuses it.
     */
    fun clearSharedPrefs(){
        prefsManager.clear()
    }

    fun getStoredUsername(): String {
        return prefsManager.get(context.getString(R.string.username_key))
    }

    companion object {
        private val LOG_TAG = Store::class.java.simpleName
    }

}
