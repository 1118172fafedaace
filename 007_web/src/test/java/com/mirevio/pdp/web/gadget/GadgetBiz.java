/*
 * Gadget service whose saveThenFail calls the inherited save, then always throws
 * IllegalStateException.
 */
package com.mirevio.pdp.web.gadget;

import com.mirevio.pdp.core.BaseBiz;

import org.springframework.stereotype.Service;

@Service
public class GadgetBiz extends BaseBiz<Gadget, GadgetDao> {

    public void saveThenFail(Gadget gadget) {
        save(gadget);
        throw new IllegalStateException("after the write");
    }
}
