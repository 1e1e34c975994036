/*
 * Declares an empty profile model type with no fields or methods.
 */
package com.lorravel.jago.model;

public class profile {
}
