/*
 * Produces HMAC-SHA256-signed JSON Web Tokens for Zephyr Cloud. generateToken hashes the canonical
 * request string with SHA-256 and places the hex hash in ZephyrJwtClaims with the access key, the
 * account id and the issue and expiry times. It then serializes the claims with Gson and signs the
 * header plus claims, keyed by the shared secret. The result is three dot-separated URL-safe
 * Base64 segments. A generator holds only fixed credentials, so it can sign several requests.
 */
package com.selvovo.connector.atlassian.jira.zephyr;

import com.google.gson.Gson;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrJwtClaims;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

/**
 * Class used to generate JSON Web Tokens (JWT) Based on JIRA underlying API algorithm.
 */
public class ZephyrJwtGenerator {

    private static final String HASH_ALGORITHM = "HmacSHA256";

    private static final String MESSAGE_DIGEST_ALGORITHM = "SHA-256";

    // Token is valid for 1 hour or 3600 seconds
    private static final long TOKEN_EXPIRY_SECONDS = 3600;

    private final String username;

    private final String accessKey;

    private final String sharedSecret;

    private final String accountId;

    public ZephyrJwtGenerator(String accessKey, String sharedSecret, String accountId) {
        username = "";

        this.accessKey = accessKey;
        this.sharedSecret = sharedSecret;
        this.accountId = accountId;
    }

    public String generateToken(ZephyrJwtCanonicalUriGenerator uriGenerator, long timeNowUtc) {
        // Converts the millisecond clock to whole seconds: 1700000000123 ms gives an issue time of
        // 1700000000 and an expiry of 1700003600.
        long issuedAtTime = timeNowUtc / 1000;
        long expiryTime = issuedAtTime + TOKEN_EXPIRY_SECONDS;
        String canonicalUrl = uriGenerator.toUri();

        try {
            // The claim carries only a hash of the canonical method, path and query, not the
            // string itself.
            String queryStringHash = hashQueryString(canonicalUrl);
            ZephyrJwtClaims claims = new ZephyrJwtClaims(accessKey,
                    issuedAtTime,
                    expiryTime,
                    queryStringHash,
                    username,
                    accountId);
            return createSignedToken(claims);
        } catch (InvalidKeyException | NoSuchAlgorithmException e) {
            throw new ConnectorException("Failed to create JSON web token for Zephyr authorization", e);
        }
    }

    private String createSignedToken(ZephyrJwtClaims claims) throws InvalidKeyException, NoSuchAlgorithmException {
        // Fixed, pre-encoded first segment used as is; it is not derived from the claims.
        String encodedHeader = "eyJhbGciOiJIUzI1NiIsInR5cCI6IkpXVCJ9";
        String claimsJson = new Gson().toJson(claims);
        // The signing input is the header, a dot, then the unpadded URL-safe Base64 of the UTF-8
        // claims JSON.
        String unsignedSignature = encodedHeader + '.'
                + Base64.encodeBase64URLSafeString(claimsJson.getBytes(StandardCharsets.UTF_8));

        String signature = signWithHash(unsignedSignature);
        return unsignedSignature + '.' + signature;
    }

    private String signWithHash(String input) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac macCryptoProvider = Mac.getInstance(HASH_ALGORITHM);
        // The key is the UTF-8 bytes of the shared secret; a new Mac is created for each
        // signature.
        macCryptoProvider.init(new SecretKeySpec(sharedSecret.getBytes(StandardCharsets.UTF_8), HASH_ALGORITHM));
        return Base64.encodeBase64URLSafeString(macCryptoProvider.doFinal(input.getBytes(StandardCharsets.UTF_8)));
    }

    private String hashQueryString(String canonicalUri) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(MESSAGE_DIGEST_ALGORITHM);
        digest.update(canonicalUri.getBytes(StandardCharsets.UTF_8));
        // Lowercase hex of the 32-byte digest, which is 64 characters.
        return Hex.encodeHexString(digest.digest());
    }

}
