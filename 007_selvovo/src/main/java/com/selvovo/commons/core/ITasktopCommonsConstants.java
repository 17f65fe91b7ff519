package com.selvovo.commons.core;

/**
 * This interface declares constants shared across Tasktop commons.
 *
 */
public interface ITasktopCommonsConstants {

     /**
      * The family of Tasktop's common (non-Tasks) jobs.
      */
     String ID_TASKTOP_JOB_FAMILY = "com.selvovo.ui.jobs";
     
     /**
      * This is the Tasks job family; TasktopJob does not report membership in it.
      */
     String ID_TASKS_JOB_FAMILY = "com.selvovo.tasks.ui.jobs";
     
 }
