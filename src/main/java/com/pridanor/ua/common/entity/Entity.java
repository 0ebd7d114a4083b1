package com.pridanor.ua.common.entity;

/**
  * 实体类.
  *
  */
public class Entity {

}
