/*
 * Declares an empty public class with no fields or methods.
 */
package com.tallalia.dulaimi.task.bean;

public class TimerState {

}
