/*
 * A callback with an untyped argument. favAdapter passes an Integer position for open and a
 * SoundEffect for delete.
 */
package com.ixvitro.sleep.callbacks;

public interface ItemClicked {
    void onClick(Object object);
}
