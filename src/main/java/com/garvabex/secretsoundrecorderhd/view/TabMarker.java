/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.garvabex.secretsoundrecorderhd.view;

class TabMarker {}
