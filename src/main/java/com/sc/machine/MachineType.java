package com.sc.machine;

/** Processing machines; the ordinal is the block meta (0-15 on the first machine block, the rest on the second). */
public enum MachineType {
    CVD_CHAMBER, CZOCHRALSKI_PULLER, STEPPER, ETCHING_BATH, ION_IMPLANTER, CRUSHER, ORE_WASHER,
    BLAST_FURNACE, AIR_SEPARATOR, CENTRIFUGE, ELECTRIC_FURNACE, UPGRADE_STATION_HV
}
