/*
 * Static checks that either return normally or throw, with no other effect.
 */
package app.validation;

import android.text.TextUtils;

import app.SdkActivator;
import app.adsession.CreativeType;
import app.adsession.ImpressionOwner;
import app.adsession.ImpressionType;

/**
 * Common argument and state checks. A failed argument check throws an
 * IllegalArgumentException; a call before activation throws an
 * IllegalStateException.
 */
public class Validator {

    /**
     * Checks if OM SDK has already been activated
     */
    public static void checkActivated() {
        if (!SdkActivator.isActive()) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
    }

    /**
     * Rejects an owner of NONE, and rejects DEFINED_BY_JAVASCRIPT as impression or creative type
     * when the owner is NATIVE. Example: owner NATIVE with creative type DEFINED_BY_JAVASCRIPT
     * throws, while any other owner except NONE passes with either type. Only equality is tested,
     * so null arguments pass.
     */
    public static void validateImpressionTypes(ImpressionOwner pImpressionOwner, ImpressionType pImpressionType,
                                               CreativeType pCreativeType) {

        if(pImpressionOwner == ImpressionOwner.NONE) {
            throw new IllegalArgumentException("Impression owner is none");
        }

        if(pImpressionType == ImpressionType.DEFINED_BY_JAVASCRIPT && pImpressionOwner == ImpressionOwner.NATIVE) {
            throw new IllegalArgumentException("ImpressionType/CreativeType can only be defined as " +
                    "DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript");
        }

        if(pCreativeType == CreativeType.DEFINED_BY_JAVASCRIPT && pImpressionOwner == ImpressionOwner.NATIVE) {
            throw new IllegalArgumentException("ImpressionType/CreativeType can only be defined as " +
                    "DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript");
        }
    }

    public static void checkNotNull(final Object object, final String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * string must be non-null because length() is called on it; a length equal to the limit
     * passes, one character more throws.
     */
    public static void checkMaxLength(final String string, final int length, final String message) {
        if (string.length() > length) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Null and zero-length strings both fail; a string of only spaces passes.
     */
    public static void checkNotEmpty(final String string, final String message) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException(message);
        }
    }
}
