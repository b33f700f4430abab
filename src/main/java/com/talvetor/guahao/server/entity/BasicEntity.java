/*
 * Contract for entities that expose a caption and content as strings.
 */
package com.talvetor.guahao.server.entity;

public interface BasicEntity {

  public abstract String  getCaption();
  
  public abstract String getContent();
}
