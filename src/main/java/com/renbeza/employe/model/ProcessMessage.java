/*
 * Declares a Serializable type with no fields or methods, so its instances carry no data of their
 * own.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class ProcessMessage implements Serializable {


}
