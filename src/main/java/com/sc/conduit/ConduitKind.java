package com.sc.conduit;

/** What a conduit carries: energy (cable), fluids (pipe) or items (tube). */
public enum ConduitKind { CABLE, PIPE, TUBE }
