package com.pridanor.mt.modules.im.model;

/**
 * A chat contact that is a robot (an automatic answerer).
 */
public class RobotUser extends User {
}
