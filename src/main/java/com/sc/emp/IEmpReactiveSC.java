package com.sc.emp;

import net.minecraft.entity.Entity;

/**
 * An entity that reacts to an EMP shot by itself.
 */
public interface IEmpReactiveSC {

    /**
     * @return true if the entity has reacted
     *
     * @param shooter shooter
     * @param mode    mode of the shot
     * @param x center of the shot
     * @param y center of the shot
     * @param z center of the shot
     */
    boolean empStruck(Entity shooter, EmpMode mode, double x, double y, double z);
}
