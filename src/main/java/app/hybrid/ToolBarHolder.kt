/*
 * Wraps one ToolBarAppearance in a read-only property for passing around.
 */
package app.hybrid

import com.norlarix.xfk.hybrid.ToolBarAppearance

class ToolBarHolder(val toolBarAppearance: ToolBarAppearance) {

}
