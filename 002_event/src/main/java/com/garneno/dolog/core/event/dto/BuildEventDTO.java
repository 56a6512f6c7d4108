package com.garneno.dolog.core.event.dto;

import java.io.Serializable;

/**
 * 用于制作一个基础事件transfer
 */
public class BuildEventDTO implements Serializable {
}
