/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

class Placeholder {
}
