/*
 * Abstract base that extends Spring's VelocityView without adding any behavior.
 */
package com.mirevio.pdp.core.spring;

import org.springframework.web.servlet.view.velocity.VelocityView;

public abstract class AbstractVelocityView extends VelocityView {
}
