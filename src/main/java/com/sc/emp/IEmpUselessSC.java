package com.sc.emp;

/**
 * Marks an entity as a target the EMP shot has no effect on.
 */
public interface IEmpUselessSC {
}
