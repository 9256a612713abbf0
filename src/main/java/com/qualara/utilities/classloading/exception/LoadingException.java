package com.qualara.utilities.classloading.exception;

/**
 * A class or resource could not be loaded.
 */
public class LoadingException extends RuntimeException {

    public LoadingException(Throwable cause) {
        super(cause);
    }
}
