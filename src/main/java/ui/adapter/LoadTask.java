/*
 * Abstract base for Runnable tasks, adding no members of its own.
 */
package ui.adapter;

abstract class LoadTask implements Runnable {}
