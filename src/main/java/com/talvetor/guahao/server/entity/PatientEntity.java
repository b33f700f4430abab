/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.talvetor.guahao.server.entity;

public class PatientEntity {
}
