package com.garrilix.wifi.bean;

/**
 * Asks for the home task list to be loaded again.
 */
public class GetTaskListEvent {
}
