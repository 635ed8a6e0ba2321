package com.garrilix.wifi.bean;

/**
 * Traffic update for the tool mode.
 */
public class ToolFlowNetEvent {
}
