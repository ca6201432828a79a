/*
 * Lists promotions as generator-pack rows, each showing the generator's name, the promotion image
 * and a badge tinted from the promotion's colors. Each row's view type is the promotion type's
 * ordinal. onCreateViewHolder builds a GeneratorPackViewHolder only for PACKAGE, and
 * onBindViewHolder casts both the holder and the promotion for that type. The list must therefore
 * hold only PackagePromotion items of type PACKAGE.
 */
package app.premium

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.promotion.PackagePromotion
import app.promotion.Promotion
import com.ralrabex.App
import com.ralrabex.R

class GeneratorPackAdapter(private val items: List<Promotion>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private val repo = App.generatorManager

  override fun getItemCount() = items.size
  /**
   * View type is the enum ordinal, but onCreateViewHolder accepts only PACKAGE; any other type throws
   * there.
   */
  override fun getItemViewType(index: Int) = items[index].type.ordinal

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val promotion = items[position]
    when (promotion.type) {
      Promotion.PromotionType.PACKAGE -> {
        holder as GeneratorPackViewHolder
        promotion as PackagePromotion
        // The shown name is looked up through App.generatorManager for this promotion rather than
        // read from the promotion itself.
        val generator = repo.getGenerator(promotion)
        holder.label.text = generator.name
        holder.icon.setImageResource(promotion.imageResId)
        // Only the third entry of colors is used, so colors needs at least three entries or this
        // line throws.
        holder.badge.imageTintList = ColorStateList.valueOf(promotion.colors[2])
      }
      else -> {}
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    return when (viewType) {
      Promotion.PromotionType.PACKAGE.ordinal -> inflater.inflate(R.layout.item_generator_pack, parent, false)
          .let { GeneratorPackViewHolder(it) }
      else -> throw Exception("invalid type")
    }
  }

  /**
   * Each view lookup is asserted non-null. A layout missing any of the three ids therefore fails
   * when the holder is created rather than later during binding.
   */
  inner class GeneratorPackViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    val label: TextView = item.findViewById<TextView>(R.id.generator_item_text)!!
    val icon: ImageView = item.findViewById<ImageView>(R.id.generator_item_image)!!
    val badge: ImageView = item.findViewById<ImageView>(R.id.generator_item_badge)!!
  }
}
