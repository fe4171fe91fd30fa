/*
 * Produces a decoder instance; make may throw the exceptions of reflective construction.
 */
package com.solmera.app.weexextend.widget.photoview.decoder;

import java.lang.reflect.InvocationTargetException;

public interface DecoderFactory<T> {
    T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
