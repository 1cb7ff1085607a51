package de.melvirex.utilsAPI.utils;

/**
 * A part of UtilsAPI that lies outside this project: UtilsAPI only builds it and hands it out, so
 * it holds just the constructor that UtilsAPI calls.
 */
public class UtilsGPT {
}
