/*
 * Sorts HTML element names into inline, void and block groups with three independent predicates. A
 * name can be in two groups (img, br, input and param are both inline and void) or in none, such
 * as div.
 */
package prirono.util;

public final class HtmlTags{
  
  /**
   * Compares by reference (==), so only interned or literal strings match: a name built at runtime
   * with the same characters gives false. A null name gives false.
   */
  public static boolean isInlineTag(String name){
    return (name == "tt") ||
      (name == "i") ||
      (name == "b") ||
      (name == "big") ||
      (name == "small") ||
      (name == "em") ||
      (name == "strong") ||
      (name == "dfn") ||
      (name == "code") ||
      (name == "samp") ||
      (name == "kbd") ||
      (name == "var") ||
      (name == "cite") ||
      (name == "abbr") ||
      (name == "acronym") ||
      (name == "q") ||
      (name == "sub") ||
      (name == "sup") ||
      (name == "span") ||
      (name == "bdo") ||
      (name == "a") ||
      (name == "object") ||
      (name == "script") ||
      (name == "map") ||
      (name == "textarea") ||
      (name == "label") ||
      (name == "button") ||
      (name == "img") ||
      (name == "br") ||
      (name == "input") ||
      (name == "param");
    }

  /**
   * hr and the head elements link, base and meta appear only here.
   */
  public static boolean isVoidTag(String name){
    return name == "img" ||
      name == "br" ||
      name == "hr" ||
      name == "input" ||
      name == "param" ||
      name == "area" ||
      name == "link" ||
      name == "col" ||
      name == "base" ||
      name == "meta";
    }
  
  public static boolean isBlockTag(String name){
    return name == "p" ||
      name == "pre" ||
      name == "h1" ||
      name == "h2" ||
      name == "h3" ||
      name == "h4" ||
      name == "h5" ||
      name == "h6" ||
      name == "address" ||
      name == "legend" ||
      name == "fieldset";
    }
  }
